/*
 * Protocol families; ConnectorFactory picks the connector class from them.
 */
package core.connector;

public enum ConnectorType {
	FTP, POP3, HTTP;
}
