/*
 * Keeps saved connections by nickname in a single shared instance and mirrors them to a text file
 * in the user's home directory. The instance loads the file when the class initialises. Each add
 * or remove rewrites the whole file, or deletes it when no favorites remain. Each line holds a
 * type tag, nickname, login, encrypted password and server code, with host, port and path added
 * for FTP. openAll() turns every entry into a connector and opens it.
 */
package core.favorites;

import core.connector.ConnectionDetails;
import core.connector.Connector;
import core.connector.ConnectorFactory;
import core.connector.ConnectorType;
import core.connector.email.pop3.ConnectionDetailsPOP;
import core.connector.email.pop3.ServidorEmailPOP;
import core.connector.ftp.ConnectionDetailsFTP;
import core.crypto.RSA;

import gui.MainSystray;
import gui.swing.MainGUI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

//-----------------------------------------------------------------
public class Favorites {
//-----------------------------------------------------------------
	//-----------------------------------------------------------------
	// VARIAVEIS
	//-----------------------------------------------------------------
	private RSA rsa = new RSA();
	/**
	 * Being a TreeMap, the keys stay sorted, so save() writes lines and openAll() opens
	 * connections in nickname order.
	 */
	public TreeMap<String, ConnectionDetails> mapFavorites = new TreeMap<String, ConnectionDetails>();
	private static File favoritesFile = new File(System.getProperty("user.home"), "OpenP2M.favorites");


	/**
	 * This must stay below favoritesFile: static fields initialise in order, and load() inside the
	 * constructor needs the file already set.
	 */
	private static Favorites favorites = new Favorites();

	//-----------------------------------------------------------------
	// FUNCOES
	//-----------------------------------------------------------------
	public static Favorites getInstance() {
		return favorites;
	}

	// ---------------------------------------------------------------------------------
	private Favorites() {
	// ---------------------------------------------------------------------------------
		try {
			// A missing file throws FileNotFoundException and simply leaves the map empty.
			load();
		} catch (FileNotFoundException e) {
			// Favoritos esta vazio
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------
	public void adicionar(String nick, ConnectionDetails conn) throws IOException {
	// ---------------------------------------------------------------------------------
		// Adding "home" three times gives "home", "home2" and "home3".
		String base = nick;
		for (int i = 2; mapFavorites.containsKey(nick); i++) {
			nick = base + i;
		}

		// The map holds the result of copy(), not the caller's object.
		mapFavorites.put(nick, conn.copy());

		save();
	}

	// ---------------------------------------------------------------------------------
	public void remove(String nick) throws IOException {
	// ---------------------------------------------------------------------------------
		mapFavorites.remove(nick);
		
		save();
	}
	
	// ---------------------------------------------------------------------------------
	private void save() throws IOException {
	// ---------------------------------------------------------------------------------
		MainGUI.mainGUI.refreshFavoritesMenu();
		// Deleting the file makes the next start hit FileNotFoundException, which yields an empty
		// map.
		if (mapFavorites.isEmpty()) {
			// sem favoritos: remove o arquivo para que nao sejam recarregados
			favoritesFile.delete();
			return;
		}
		// FileWriter truncates the file, so each save replaces all earlier content.
		BufferedWriter out = new BufferedWriter(new FileWriter(favoritesFile));

		Set<String> chaves = mapFavorites.keySet();
		Iterator<String> it = chaves.iterator();
		while (it.hasNext()) {
			String key = it.next();

			ConnectionDetails conn = mapFavorites.get(key);
			// ';' separates fields, so a nickname "a;b" is written as "a:b" and comes back under
			// that name.
			key = key.replace(';', ':');
			
			if (conn.getType() == ConnectorType.HTTP) {
				out.write("HTTP;");
			}else if (conn.getType() == ConnectorType.POP3) {
				out.write("POP3;");
			}else if (conn.getType() == ConnectorType.FTP) {
				out.write("FTP;");
			}

			out.write(key + ";");
			out.write(conn.getLogin() + ";");
			out.write(rsa.encriptar(conn.getPassword()) + ";");
			// Non-FTP lines end with this ';', leaving an empty sixth field that load() ignores.
			out.write(conn.getServerCode() + ";");
			
			// An FTP line looks like "FTP;home;user;<encrypted>;<code>;host;21;/pub".
			if( conn instanceof ConnectionDetailsFTP){
				ConnectionDetailsFTP ftp = (ConnectionDetailsFTP)conn;
				
				out.write(ftp.getServerHost() + ";");
				out.write(ftp.getServerPort() + ";");
				out.write( ftp.getServerFilePath() + "");
			}
			
			out.newLine();
		}

		out.close();
	}

	// ---------------------------------------------------------------------------------
	private void load() throws IOException {
	// ---------------------------------------------------------------------------------
		BufferedReader in = new BufferedReader(new FileReader(favoritesFile));
		String linha;

		while ((linha = in.readLine()) != null) {
			// A line that fails to parse is skipped, so the lines after it still load.
			try {
				// An empty field, such as an empty FTP path, stays in its place.
				String[] fields = linha.split(";", -1);
				String type = fields[0];
				String nick = fields[1];
				String user = fields[2];
				String pass = fields[3];
				// The password is stored as rsa.encriptar() output, and this reverses it with the
				// same instance's desencriptar().
				pass = rsa.desencriptar(pass);
				String serverCode = fields[4];
				
				if (type.equals("POP3")) {
					ServidorEmailPOP server = ConnectorFactory.getServidorPop(Integer.parseInt(serverCode));
					ConnectionDetailsPOP conn = new ConnectionDetailsPOP(server, user, pass);

					// A nickname repeated in the file keeps only its last line, since put()
					// replaces the earlier value.
					mapFavorites.put(nick, conn);
				}else if (type.equals("HTTP")) {
					ConnectionDetails conn = new ConnectionDetails(Integer.parseInt(serverCode), user, pass, ConnectorType.HTTP);

					mapFavorites.put(nick, conn);
				}else if(type.equals("FTP")) {
					// For FTP the serverCode field is read but not used, because
					// ConnectionDetailsFTP sets its own connector code.
					String serverHost = fields[5];
					int serverPort = Integer.parseInt(fields[6]);
					String ftpDirectory = fields[7];
					
					ConnectionDetailsFTP conn = new ConnectionDetailsFTP(user, pass, serverHost, serverPort, ftpDirectory);
					mapFavorites.put(nick, conn);
				}
			} catch (Exception e) {
				// A short line throws ArrayIndexOutOfBoundsException here and a bad number throws
				// NumberFormatException; either way only that line is lost.
				e.printStackTrace();
			}
		}

		in.close();
	}
	
	public void openAll() {
		Set <String>set = favorites.mapFavorites.keySet();
		Iterator<String> it = set.iterator();
		
		while (it.hasNext()) {
			String nick = it.next();
			// Each connector is built from copy() of the stored details and is given the
			// favorite's nickname before the list is opened.
			Connector conn = ConnectorFactory.getInstance(favorites.mapFavorites.get(nick).copy());
			conn.setNickname(nick);

			MainSystray.guiFactory.createListFiles(conn);
		}
	}
}
