package core.connector.email.smtp;

import core.util.ThreadBase;

import gui.factory.components.AbstractSendEmail;

import java.io.File;
import java.util.ArrayList;

public class SendEmail extends ThreadBase {

	public SendEmail(String destination, ArrayList<File> files, AbstractSendEmail gui) {
		throw new UnsupportedOperationException();
	}

	public SendEmail(String smtpServer, String username, String password, boolean isSSL, String destination, ArrayList<File> files, AbstractSendEmail gui) {
		throw new UnsupportedOperationException();
	}
}
