package gui.factory;

import core.util.ThreadBase;

import gui.factory.components.AbstractProgressableGUI;

/** Classe responsavel por atualizar o progresso de uma GUI que implemente a interface AbstractProgressableGUI */
public final class ThreadUpdateProgressableGUI extends ThreadBase {
	/** GUI que possui as barras de progresso */
	private AbstractProgressableGUI progressableGUI;
	/**
	 * Written by the worker and pushed to the GUI every 400 ms while keepAlive is true.
	 */
	public volatile long currentProgress;
	public long maximumProgress;

	/** construtor */
	public ThreadUpdateProgressableGUI(AbstractProgressableGUI progressableGUI) {
		super();
		this.progressableGUI = progressableGUI;
		this.currentProgress = 0;
		this.maximumProgress = 0;
	}

	@Override
	public void run() {
		// The maximum is read once, so it must be set before the thread starts.
		progressableGUI.setMaximumProgress(maximumProgress);

		while (this.keepAlive) {
			progressableGUI.setCurrentProgress(currentProgress);

			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// A final push after the loop, so the last value reached is shown.
		progressableGUI.setCurrentProgress(currentProgress);
	}

}
