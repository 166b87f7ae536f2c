/*
 * Callable for the runtime side that, after the storage version check, builds a SQL selection and
 * its arguments step by step and returns the database's rawQuery result. The app id is always a
 * condition; origin and name prefix are added only when they are not empty.
 */
package app.measurement;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's conditional user properties of an origin (any when empty) whose names start with a
 * prefix (any when empty).
 */
public final class GetConditionalUserPropertiesTask implements Callable {
    public final MeasurementServiceImpl service;
    public final String appId;
    public final String origin;
    public final String prefix;

    public GetConditionalUserPropertiesTask(MeasurementServiceImpl service, String appId, String origin, String prefix) {
        this.service = service;
        this.appId = appId;
        this.origin = origin;
        this.prefix = prefix;
    }

    @Override
    public final Object call() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        // Arguments are added in the same order as the placeholders, so each "?" gets its own
        // value.
        StringBuilder selection = new StringBuilder("app_id=?");
        List<String> args = new ArrayList<>();
        args.add(appId);
        if (!TextUtils.isEmpty(origin)) {
            selection.append(" and origin=?");
            args.add(origin);
        }
        if (!TextUtils.isEmpty(prefix)) {
            selection.append(" and name glob ?");
            // The prefix becomes a glob pattern: "_s" turns into "_s*", which matches any name
            // starting with "_s".
            args.add(prefix + "*");
        }
        return runtime.getDatabase().rawQuery(selection.toString(), args.toArray(new String[0]));
    }
}
