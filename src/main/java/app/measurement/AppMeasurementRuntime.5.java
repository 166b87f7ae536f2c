package app.measurement;

import androidx.annotation.WorkerThread;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import annotations.WorkerThread;
import app.common.internal.Preconditions;
import app.measurement.bridge.EventBundle;
import app.measurement.bridge.EventBundleBuilder;
import app.measurement.bridge.UploadBatch;
import app.measurement.bridge.UploadBatchBuilder;
import androidx.annotation.VisibleForTesting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

// Uploads queued event bundles and guards the on-disk storage lock.
public final class AppMeasurementRuntime implements MeasurementContext {
	public AdIdHelper appInfoStore;
	public AnalyticsDatabase database;
	public EventProcessor eventProcessor;
	public SessionTracker sessionTracker;
	public AudienceEvaluator audienceEvaluator;

	@VisibleForTesting
	public long disableUploadTime;

	public List pendingUploads;

	public boolean uploadInProgress;

	public boolean connected;

	public FileLock storageLock;
	public FileChannel storageChannel;

	public SessionStateStore sessionState;

	public final EventSink listener = new ErrorEventListener(this);

	public final AppContext appContext;

	// Highest raw_events rowid seen when an upload started, or -1 if not yet queried.
	public long lastEventTime;

	public final ServiceHelper gmpHelper;
	public final TaskExecutor connectivity;

	@WorkerThread
	public final void upload() {
		// Must run on the worker thread; uploadInProgress is set here and always cleared in the
		// finally block, even on the early returns below.
		getBackend().checkOnWorkerThread();

		checkInitialized();
		uploadInProgress = true;

		try {
			appContext.checkState();
			Boolean useService = appContext.getRemoteServiceState().shouldUseService();
			// Until remote service use is decided, nothing is uploaded from this side; when the
			// service is in use, it uploads instead.
			if (useService == null) {
				getLogger().warning().log("Upload data called on the client side before use of service was decided");
				return;
			}
			if (useService) {
				getLogger().error().log("Upload called in the client side when service should be used");
				return;
			} 

			// While uploads are disabled, only a later attempt is scheduled.
			if (disableUploadTime > 0L) {
				scheduleUpload();
				return;
			} 

			getBackend().checkOnWorkerThread();
			// A non-null pendingUploads means an earlier request has not finished yet, so a second
			// one is dropped.
			if (pendingUploads != null) {
				getLogger().verbose().log("Uploading requested multiple times");
				return;
			} 

			TaskExecutor networkClient = connectivity;
			checkComponent(networkClient);
			if (!networkClient.isNetworkConnected()) {
				getLogger().verbose().log("Network not connected, ignoring upload request");
				scheduleUpload();
				return;
			} 

			long uptimeMillis = getClock().currentTimeMillis();

			int bundlingRounds = getAppSettings().getIntFlag(null, FlagDefinitions.uploadMaxBundlingRounds);
			getAppSettings();
			long staleCutoff = uptimeMillis - MeasurementConfig.getStaleInterval();
			// Stops early once bundleAndStoreEvents reports nothing more to bundle, so at most
			// uploadMaxBundlingRounds batches are built per call.
			for (int round = 0; round < bundlingRounds && bundleAndStoreEvents(null, staleCutoff); round++) {
				// each round bundles and stores one more batch of raw events
			}

			long previousUploadTimestamp = appInfoStore.lastUploadAttemptTime.get();
			if (previousUploadTimestamp != 0L) {
				getLogger().debug().log("Uploading events. Elapsed time since last upload attempt (ms)", Math.abs(uptimeMillis - previousUploadTimestamp));
			} 

			AnalyticsDatabase appIdDatabase = database;
			checkComponent(appIdDatabase);
			String appId = appIdDatabase.getNextUploadAppId();
			// No app has queued bundles: reset the rowid mark and use the turn to refresh at most
			// one stale config for an app that still has raw events.
			if (TextUtils.isEmpty(appId)) {
				lastEventTime = -1L;
				AnalyticsDatabase configDatabase = database;
				checkComponent(configDatabase);
				getAppSettings();
				long configCutoff = uptimeMillis - MeasurementConfig.getStaleInterval();
				configDatabase.checkOnWorkerThread();
				configDatabase.verifyInitialized();

				String expiredAppId = null;
				Cursor configCursor = null;
				try {
					// Ordered by failed_config_fetch_time, so the app whose last failed fetch is
					// oldest is tried first.
					configCursor = configDatabase.getWritableDatabase().rawQuery("select app_id from apps where app_id in (select distinct app_id from raw_events) and config_fetched_time < ? order by failed_config_fetch_time limit 1;", new String[]{ String.valueOf(configCutoff) });
					if (!configCursor.moveToFirst()) {
						configDatabase.host.getLogger().verbose().log("No expired configs for apps with pending events");
					} else {
						expiredAppId = configCursor.getString(0);
					}
				} catch (SQLiteException e) {
					configDatabase.host.getLogger().error().log("Error selecting expired configs", e);
				} finally {
					if (configCursor != null) {
						configCursor.close();
					}
				}

				if (!TextUtils.isEmpty(expiredAppId)) {
					AnalyticsDatabase metadataDatabase = database;
					checkComponent(metadataDatabase);
					AppMetadata expiredApp = metadataDatabase.getAppMetadata(expiredAppId);
					if (expiredApp != null) {
						fetchConfig(expiredApp);
					}
				}
				return;
			}

			// Read once per upload cycle; stays -1 if raw_events is empty or the query fails.
			if (lastEventTime == -1L) {
				AnalyticsDatabase rawEventsDatabase = database;
				checkComponent(rawEventsDatabase);
				long lastRowId = -1L;
				Cursor rowIdCursor = null;
				try {
					rowIdCursor = rawEventsDatabase.getWritableDatabase().rawQuery("select rowid from raw_events order by rowid desc limit 1;", null);
					if (rowIdCursor.moveToFirst()) {
						lastRowId = rowIdCursor.getLong(0);
					}
				} catch (SQLiteException e) {
					rawEventsDatabase.host.getLogger().error().log("Error querying raw events", e);
				} finally {
					if (rowIdCursor != null) {
						rowIdCursor.close();
					}
				}
				lastEventTime = lastRowId;
			}

			int uploadMaxBundles = getAppSettings().getIntFlag(appId, FlagDefinitions.uploadMaxBundles);
			// A non-positive flag is clamped to 0 here, which the checkArgument below then rejects
			// with an exception.
			int uploadMaxBatchSize = Math.max(0, getAppSettings().getIntFlag(appId, FlagDefinitions.uploadMaxBatchSize));

			AnalyticsDatabase queueDatabase = database;
			checkComponent(queueDatabase);
			queueDatabase.checkOnWorkerThread();
			queueDatabase.verifyInitialized();

			Preconditions.checkArgument(uploadMaxBundles > 0);
			Preconditions.checkArgument(uploadMaxBatchSize > 0);
			Preconditions.checkNotEmpty(appId);

			List queuedBundles;
			Cursor cursor = null;
			try {
				// Oldest queued bundles first, at most uploadMaxBundles rows.
				cursor = queueDatabase.getWritableDatabase().query("queue", new String[]{ "rowid", "data", "retry_count" }, "app_id=?", new String[]{ appId }, null, null, "rowid", String.valueOf(uploadMaxBundles));

				if (!cursor.moveToFirst()) {
					queuedBundles = Collections.emptyList();
				} else {
					queuedBundles = new ArrayList<>();
					int totalBytes = 0;

					do {
						long eventID = cursor.getLong(0);
						byte[] decompressedEvent;
						try {
							byte[] eventData = cursor.getBlob(1);
							ServiceHelper helper = queueDatabase.runtime.gmpHelper;
							checkComponent(helper);
							try {
								ByteArrayInputStream compressedInput = new ByteArrayInputStream(eventData);
								GZIPInputStream gzipInput = new GZIPInputStream(compressedInput);
								ByteArrayOutputStream output = new ByteArrayOutputStream();
								byte[] buffer = new byte[1024];
								while (true) {
									int read = gzipInput.read(buffer);
									if (read <= 0) {
										break;
									}
									output.write(buffer, 0, read);
								}
								gzipInput.close();
								compressedInput.close();
								decompressedEvent = output.toByteArray();
							} catch (IOException e) {
								helper.host.getLogger().error().log("Failed to ungzip content", e);
								throw e;
							}
						} catch (IOException e) {
							queueDatabase.host.getLogger().error().log("Failed to unzip queued bundle. appId", AppLogger.formatAppId(appId), e);
							// An unreadable row is skipped; continue still runs the loop
							// condition, so the cursor advances.
							continue;
						}

						// The first bundle is always taken, even if it alone exceeds the byte
						// limit. With a limit of 1000 and sizes 600, 300, 200, the first two are
						// taken and 200 stops the loop at 1100.
						if (!queuedBundles.isEmpty() && decompressedEvent.length + totalBytes > uploadMaxBatchSize) {
							break;
						} 

						EventBundleBuilder uploadEvent;
						try {
							uploadEvent = (EventBundleBuilder) ServiceHelper.mergeFrom(EventBundle.newBuilder(), decompressedEvent);
						} catch (IOException e) {
							queueDatabase.host.getLogger().error().log("Failed to merge queued bundle. appId", AppLogger.formatAppId(appId), e);
							continue;
						}

						// A null retry_count leaves the builder's retry count unset.
						if (!cursor.isNull(2)) {
							uploadEvent.setRetryCount(cursor.getInt(2));
						} 

						totalBytes += decompressedEvent.length;
						queuedBundles.add(Pair.create((EventBundle) uploadEvent.build(), Long.valueOf(eventID)));
					} while (cursor.moveToNext() && totalBytes <= uploadMaxBatchSize);
				}
			} catch (SQLiteException e) {
				queueDatabase.host.getLogger().error().log("Error querying bundles. appId", AppLogger.formatAppId(appId), e);
				queuedBundles = Collections.emptyList();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			if (queuedBundles.isEmpty()) {
				return;
			} 

			if (getConsentSettings(appId).isAllowed(ConsentType.AD_STORAGE)) {
				Iterator eventsIterator = queuedBundles.iterator();
				String group = null;
				while (eventsIterator.hasNext()) {
					EventBundle bundle = (EventBundle) ((Pair) eventsIterator.next()).first;
					if (!TextUtils.isEmpty(bundle.getGroupKey())) {
						group = bundle.getGroupKey();
						break;
					} 
				} 

				// Only bundles of the first group found go into one upload.
				if (group != null) {
					for (int uploadEventIndex = 0; uploadEventIndex < queuedBundles.size(); uploadEventIndex++) {
						EventBundle bundle = (EventBundle) ((Pair) queuedBundles.get(uploadEventIndex)).first;
						if (!TextUtils.isEmpty(bundle.getGroupKey()) && !bundle.getGroupKey().equals(group)) {
							queuedBundles = queuedBundles.subList(0, uploadEventIndex);
							break;
						}
					}
				} 
			} 

			UploadBatchBuilder uploadBundleBuilder = UploadBatch.newBuilder();
			int uploadEventCount = queuedBundles.size();

			List uploadEventTimestamps = new ArrayList<>(queuedBundles.size());
			boolean keepAdId = getAppSettings().isAdIdCollectionEnabled(appId) && getConsentSettings(appId).isAllowed(ConsentType.AD_STORAGE);
			boolean adStorageAllowed = getConsentSettings(appId).isAllowed(ConsentType.AD_STORAGE);
			boolean analyticsStorageAllowed = getConsentSettings(appId).isAllowed(ConsentType.ANALYTICS_STORAGE);
			for (int uploadEventIndex = 0; uploadEventIndex < uploadEventCount; uploadEventIndex++) {
				EventBundleBuilder eventBuilder = (EventBundleBuilder) ((EventBundle) ((Pair) queuedBundles.get(uploadEventIndex)).first).toBuilder();
				// The second element of each pair is the queue rowid, not a time; these rowids are
				// what pendingUploads tracks.
				uploadEventTimestamps.add((Long) ((Pair) queuedBundles.get(uploadEventIndex)).second);

				getAppSettings().getGmpVersion();
				eventBuilder.setSdkVersion(55005L);

				eventBuilder.setUploadTimestamp(uptimeMillis);

				appContext.checkState();
				eventBuilder.setServiceUpload(false);

				// The advertising id is kept only when collection is enabled and AD_STORAGE
				// consent is given.
				if (!keepAdId) {
					eventBuilder.clearAdvertisingId();
				} 

				if (!adStorageAllowed) {
					eventBuilder.clearAdIdentifiers();
					eventBuilder.clearLimitedAdTracking();
				} 

				if (!analyticsStorageAllowed) {
					eventBuilder.clearAppInstanceId();
				} 

				// The checksum is taken after the identifiers are cleared, so it covers the bundle
				// as sent, minus the checksum itself.
				if (getAppSettings().getBooleanFlag(appId, FlagDefinitions.computeBundleHash)) {
					byte[] bundleBytes = ((EventBundle) eventBuilder.build()).toByteArray();
					ServiceHelper helper = gmpHelper;
					checkComponent(helper);
					eventBuilder.setChecksum(helper.computeChecksum(bundleBytes));
				} 

				uploadBundleBuilder.addBundle(eventBuilder);
			} 

			String logPayload;
			// 2 is Log.VERBOSE; the readable payload is only built when it would be logged.
			if (Log.isLoggable(getLogger().getLogTag(), 2)) {
				ServiceHelper helper = gmpHelper;
				checkComponent(helper);
				logPayload = helper.toLogString((UploadBatch) uploadBundleBuilder.build());
			} else {
				logPayload = null;
			}

			checkComponent(gmpHelper);
			byte[] uploadPayload = ((UploadBatch) uploadBundleBuilder.build()).toByteArray();

			getAppSettings();
			String uploadUri = (String) FlagDefinitions.uploadUrl.get(null);
			try {
				URL uploadUrl = new URL(uploadUri);
				Preconditions.checkArgument(!uploadEventTimestamps.isEmpty());

				// pendingUploads is set before the network task is posted, so requests arriving
				// meanwhile return early above. A malformed URL leaves it null, and nothing is
				// sent.
				if (pendingUploads != null) {
					getLogger().error().log("Set uploading progress before finishing the previous upload");
				} else { 
					pendingUploads = new ArrayList<>(uploadEventTimestamps);
				} 

				appInfoStore.lastUploadRequestTime.set(uptimeMillis);

				String uploadAppId = "?";
				if (uploadEventCount > 0) {
					uploadAppId = uploadBundleBuilder.getBundle(0).getAppId();
				} 

				getLogger().verbose().log("Uploading data. app, uncompressed size, data", uploadAppId, uploadPayload.length, logPayload);
				connected = true;

				TaskExecutor uploadClient = connectivity;
				checkComponent(uploadClient);
				UploadResponseHandler uploadListener = new UploadResponseHandler(this, appId);

				uploadClient.checkOnWorkerThread();
				uploadClient.verifyInitialized();
				Preconditions.checkNotNull(uploadUrl);
				Preconditions.checkNotNull(uploadPayload);
				Preconditions.checkNotNull(uploadListener);

				uploadClient.host.getBackend().postNetworkTask(new UploadTask(uploadClient, appId, uploadUrl, uploadPayload, null, uploadListener));
			} catch (MalformedURLException e) {
				getLogger().error().log("Failed to parse upload URL. Not uploading. appId", AppLogger.formatAppId(appId), uploadUri);
			} 
		} finally {
			uploadInProgress = false;

			stopUploadServices();
		} 
	}

    @WorkerThread
    @VisibleForTesting
    public final boolean acquireStorageLock() {
    	getBackend().checkOnWorkerThread();

		FileLock lock = storageLock;
		// A still-valid lock from an earlier call is reused.
		if ((lock != null) && (lock.isValid())) {
			getLogger().verbose().log("Storage concurrent access okay");
			return true;
		} 

		database.host.getConfig();

		File filesDir = appContext.getContext().getFilesDir();
		File databaseFile = new File(filesDir, "google_app_measurement.db");
		try {
			RandomAccessFile databaseStream = new RandomAccessFile(databaseFile, "rw");

			// The channel is kept in a field, because closing it would release the lock.
			storageChannel = databaseStream.getChannel();
			// tryLock returns null, without blocking, when another process holds the lock.
			storageLock = storageChannel.tryLock();
			if (storageLock != null) {
				getLogger().verbose().log("Storage concurrent access okay");
				return true;
			} 

			getLogger().error().log("Storage concurrent data access panic");
		} catch (FileNotFoundException e) {
			getLogger().error().log("Failed to acquire storage lock", e);
		} catch (IOException e) {
			getLogger().error().log("Failed to access storage lock file", e);
		} catch (OverlappingFileLockException e) {
			getLogger().warning().log("Storage lock already acquired", e);
		} 

		return false;
	}
}
