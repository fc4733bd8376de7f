/*
 * Prints loggable records to standard output, using LogFormat unless another formatter is set.
 */
package carl.logger;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class SystemPrintHandler extends Handler {
    Formatter formatter  = new LogFormat();
    @Override
    public void close() throws SecurityException {
	
    }

    @Override
    public void flush() {
	
    }

    @Override
    public void publish(LogRecord record) {
	// isLoggable applies this handler's level and filter.
	if (!isLoggable(record)) return;
	System.out.println(formatter.format(record));
    }
    @Override
    public void setFormatter(Formatter newFormatter) throws SecurityException {
        super.setFormatter(newFormatter);
        // Also kept in the field, so publish uses the new formatter.
        this.formatter = newFormatter;
    }
    
}
