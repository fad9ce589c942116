package gui.factory.components;

import core.connector.Connector;

import java.util.List;

public interface AbstractDownloadList {

	/** Atualiza todas as barras de progresso de todos os downloads exibidos na lista (utilizado para atualizar o tempo restante) */
	public void updateConnectorsList(List<Connector> connectors);

	/** Atualiza a lista de downloads */
	public void updateDownloadGUI(Connector connector);

	/**
	 * Refreshes the progress shown for a single connector.
	 */
	public void updateDownloadProgress(Connector connector);
}
