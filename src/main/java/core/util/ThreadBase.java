package core.util;

/**
 * Super classe para a criação de threads. Esta classe contém flags como keepAlive, 
 * que indicam se deve continuar ativa ou não.
 */
public abstract class ThreadBase extends Thread {
	/**
	 * Subclasses check this flag; setting it false asks the thread to stop.
	 */
	public boolean keepAlive = true;
}
