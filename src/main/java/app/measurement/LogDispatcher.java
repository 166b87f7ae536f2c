/*
 * Routes each LogSink call to a level-specific writer of the host's logger, passing the template
 * with up to three arguments.
 */
package app.measurement;

import java.util.List;

import app.measurement.bridge.LogSink;

public final class LogDispatcher implements LogSink {
	public final AppConfig logger;

	public LogDispatcher(AppConfig logger) {
		this.logger = logger;
	}

	@Override public final void log(int level, String template, List<Object> o, boolean lenient, boolean limited) {
		LogWriter logger;
		// Levels are one-based; the writers are picked by the zero-based index.
		switch (level - 1) {
			// Level 1 writes debug; level 3 has no case and gets the default info writer.
			case 0:
				logger = this.logger.host.getLogger().debug();
			break;

			// Level 2 resolves to error whatever lenient and limited are, and level 5 likewise
			// always resolves to warning.
			case 1:
				if (lenient)
					logger = this.logger.host.getLogger().error();
				else if (!limited)
					logger = this.logger.host.getLogger().error();
				else
					logger = this.logger.host.getLogger().error();
			break;

			case 3:
				logger = this.logger.host.getLogger().verbose();
			break;

			case 4:
				if (lenient)
					logger = this.logger.host.getLogger().warning();
				else if (!limited)
					logger = this.logger.host.getLogger().warning();
				else
					logger = this.logger.host.getLogger().warning();
			break;

			default:
				logger = this.logger.host.getLogger().info();
		}

		// A list of four or more arguments falls to the default and logs the bare template,
		// dropping every argument.
		switch (o.size()) {
			case 0:
				logger.log(template);
			break;

			case 1:
				logger.log(template, o.get(0));
			break;

			case 2:
				logger.log(template, o.get(0), o.get(1));
			break;

			case 3:
				logger.log(template, o.get(0), o.get(1), o.get(2));
			break;

			default:
				logger.log(template);
		}
	}
}
