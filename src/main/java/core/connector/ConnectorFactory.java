/*
 * Maps saved connection details to a concrete connector and holds the fixed tables of selectable
 * servers. getInstance first switches on the connector type. POP3 and FTP details are cast to
 * their own subclasses, and HTTP details choose a class by server code. The HTTP table pairs
 * display names with those codes. The POP3 table holds per-server settings that getServidorPop
 * finds by code.
 */
package core.connector;

import core.connector.email.ServidorEmail;
import core.connector.email.http.aol.HttpConnectorAOL;
import core.connector.email.http.bol.HttpConnectorBOL;
import core.connector.email.http.centrum.HttpConnectorCentrum;
import core.connector.email.http.click21.HttpConnectorClick21;
import core.connector.email.http.fmail.HttpConnectorFmail;
import core.connector.email.http.gmail.HttpConnectorGmail;
import core.connector.email.http.lycos.HttpConnectorLycos;
import core.connector.email.http.oi.HttpConnectorOi;
import core.connector.email.http.pop.HttpConnectorPop;
import core.connector.email.http.walla.HttpConnectorWalla;
import core.connector.email.pop3.ConnectionDetailsPOP;
import core.connector.email.pop3.POP3Connector;
import core.connector.email.pop3.ServidorEmailPOP;
import core.connector.ftp.ConnectionDetailsFTP;
import core.connector.ftp.FTPConnector;

public final class ConnectorFactory {

	public static final byte FTP_CONNECTOR_CODE = 0;

	/**
	 * Codes for the HTTP connectors. They form their own range starting at 0, separate from the
	 * POP3 server codes.
	 */
	public static final byte HTTP_CONNECTOR_GMAIL = 0;
	public static final byte HTTP_CONNECTOR_BOL = 1;
	public static final byte HTTP_CONNECTOR_CENTRUM = 2;
	public static final byte HTTP_CONNECTOR_LYCOS = 3;
	public static final byte HTTP_CONNECTOR_WALLA = 4;
	public static final byte HTTP_CONNECTOR_POP = 5;
	public static final byte HTTP_CONNECTOR_OI = 6;
	public static final byte HTTP_CONNECTOR_CLICK21 = 7;
	public static final byte HTTP_CONNECTOR_FMAIL = 8;
	public static final byte HTTP_CONNECTOR_AOL = 9;

	/**
	 * Kept in display order, not code order, so an index in this array is not a server code.
	 */
	private static ServidorEmail[] servidoresHTTP = new ServidorEmail[] { 
			new ServidorEmail("Gmail", HTTP_CONNECTOR_GMAIL), 
			new ServidorEmail("Aol", HTTP_CONNECTOR_AOL), 
			new ServidorEmail("Bol", HTTP_CONNECTOR_BOL), 
			new ServidorEmail("Centrum", HTTP_CONNECTOR_CENTRUM), 
			new ServidorEmail("Click21", HTTP_CONNECTOR_CLICK21), 
			new ServidorEmail("F-Mail", HTTP_CONNECTOR_FMAIL), 
			new ServidorEmail("Oi", HTTP_CONNECTOR_OI), 
			new ServidorEmail("Pop", HTTP_CONNECTOR_POP), 
			new ServidorEmail("Walla", HTTP_CONNECTOR_WALLA), 
			new ServidorEmail("Lycos", HTTP_CONNECTOR_LYCOS )};

	/**
	 * The first argument of each entry is the code matched by getServidorPop; positions in the
	 * array are not codes.
	 */
	private static ServidorEmailPOP[] servidoresPOP3 = new ServidorEmailPOP[] {
			new ServidorEmailPOP(21, "AOL (www.AOL.com)", "pop.aol.com", null, 110, false),
			new ServidorEmailPOP(12, "CASHETTE (www.CASHETTE.com)", "mail.cashette.com", "@cashette.com", 110, false),
			new ServidorEmailPOP(14, "CENTRUM (www.CENTRUM.cz)", "pop.centrum.cz", null, 110, false),
			new ServidorEmailPOP(8, "CLICK21 (www.CLICK21.com.br)", "pop.click21.com.br","@click21.com.br", 110, false),
			new ServidorEmailPOP(24, "F-MAIL (www.F-MAIL.net)", "pop.f-mail.net", "@f-mail.net", 110, false),
			new ServidorEmailPOP(11, "GAWAB (www.GAWAB.com)", "pop3.gawab.com", null, 110, false),
			new ServidorEmailPOP(4, "Gmail (www.gmail.com)", "pop.gmail.com", null, 995, true),
			new ServidorEmailPOP(13, "GMX (www.GMX.net)", "pop.gmx.net", "@gmx.net", 110, false), 
			new ServidorEmailPOP(23, "GLOBO (www.GLOBO.com)", "pop3.globo.com", "@globo.com", 110, false), 
			new ServidorEmailPOP(25, "Hotmail (www.hotmail.com)", "pop3.live.com", "@hotmail.com", 995, true), 
			new ServidorEmailPOP(19, "ICMAIL (www.ICMAIL.net)", "mail.icmail.net","@icmail.net", 110, false),
			new ServidorEmailPOP(6, "OI (www.OI.com.br)", "pop3.oi.com.br", null, 110, false), 
			new ServidorEmailPOP(17, "PILU (www.PILU.com)", "pop.pilu.com", null, 110, false), 
			new ServidorEmailPOP(15, "Poczta (www.poczta.interia.pl)", "www.poczta.fm",null, 110, false),
			new ServidorEmailPOP(7, "POP (www.POP.com.br)", "pop3.pop.com.br", null,110, false),
			new ServidorEmailPOP(10, "PORTUGALMAIL (www.PORTUGALMAIL.pt)","pop.portugalmail.pt", null, 110, false),
			new ServidorEmailPOP(16, "WP (www.WP.pl)", "pop3.wp.pl", null, 110, false),
			new ServidorEmailPOP(18, "SAPO (www.SAPO.pt)", "pop.sapo.pt", null, 110, false),
			new ServidorEmailPOP(20, "TVCABO (www.TVCABO.pt)", "pop.netcabo.pt", null, 110, false), 
			new ServidorEmailPOP(9, "UOL (www.UOL.com.br)", "pop3.uol.com.br", null, 110, false),
			new ServidorEmailPOP(5, "Yahoo (www.yahoo.com.br)", "pop.mail.yahoo.com.br", null, 110, false),
			new ServidorEmailPOP(22, "FreePOPs", "127.0.0.1", null, 2000, false)};

	public static Connector getInstance(ConnectionDetails details) {
		if (details.getType() == ConnectorType.POP3) {
			// The cast requires POP3 details to be built as ConnectionDetailsPOP; other subclasses
			// fail here with ClassCastException.
			return new POP3Connector((ConnectionDetailsPOP) details);
		} else if (details.getType() == ConnectorType.HTTP) {
			switch (details.getServerCode()) {
			case HTTP_CONNECTOR_GMAIL:
				return new HttpConnectorGmail(details);
			case HTTP_CONNECTOR_POP:
				return new HttpConnectorPop(details);
			case HTTP_CONNECTOR_CENTRUM:
				return new HttpConnectorCentrum(details);
			case HTTP_CONNECTOR_WALLA:
				return new HttpConnectorWalla(details);
			case HTTP_CONNECTOR_OI:
				return new HttpConnectorOi(details);
			case HTTP_CONNECTOR_BOL:
				return new HttpConnectorBOL(details);
			case HTTP_CONNECTOR_LYCOS:
				return new HttpConnectorLycos(details);
			case HTTP_CONNECTOR_CLICK21:
				return new HttpConnectorClick21(details);
			case HTTP_CONNECTOR_FMAIL:
				return new HttpConnectorFmail(details);
			case HTTP_CONNECTOR_AOL:
				return new HttpConnectorAOL(details);
			default:
				// An HTTP code outside 0 to 9 ends here with an unchecked exception.
				throw new RuntimeException("INVALID SERVER CODE. PLEASE REPORT THIS BUG ON OPENP2M PAGE");
			}
		} else if (details.getType() == ConnectorType.FTP) {
			// FTP details must likewise be ConnectionDetailsFTP.
			return new FTPConnector((ConnectionDetailsFTP) details);
		} else {
			throw new RuntimeException("INVALID SERVER TYPE. PLEASE REPORT THIS BUG ON OPENP2M PAGE");
		}
	}

	/**
	 * Returns the shared array itself, so changes by a caller affect every later user.
	 */
	public static ServidorEmail[] getServidoresHTTP() {
		return servidoresHTTP;
	}

	/**
	 * Linear search by server code; returns null when no entry has the code.
	 */
	public static ServidorEmailPOP getServidorPop(int codigoServidor) {
		for (int i = 0; i < servidoresPOP3.length; i++) {
			if (servidoresPOP3[i].getServerCode() == codigoServidor) {
				return servidoresPOP3[i];
			}
		}
		return null;
	}

	public static ServidorEmailPOP[] getServidoresPOP3() {
		return servidoresPOP3;
	}

}
