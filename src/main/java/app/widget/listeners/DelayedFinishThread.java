/*
 * Background thread that sleeps a given number of seconds, then finishes the configuration
 * activity it was given.
 */
package app.widget.listeners;

import alridor.AlriDorConfigureActivity;

public final class DelayedFinishThread extends Thread {
	public final AlriDorConfigureActivity activity;
	public final int delaySeconds;
	
	public DelayedFinishThread(AlriDorConfigureActivity activity, int delaySeconds) {
		this.activity = activity;
		this.delaySeconds = delaySeconds;
	}

	@Override
	public final void run() { 
		// Any exception is swallowed, so an interrupted sleep skips finish().
		try {
			Thread.sleep(delaySeconds*1000L); 
			activity.finish();
		} catch (Exception e) { }
	}
}
