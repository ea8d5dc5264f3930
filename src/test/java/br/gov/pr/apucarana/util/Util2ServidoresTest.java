/*
 * Exercises Util2's network helpers against in-process servers: GreenMail for SMTP, MockFtpServer
 * for FTP and UnboundID's in-memory directory for LDAP. Helpers that take no server address read
 * it from system properties. Each test sets those properties and clears them in finally, so later
 * tests see none. Every server is stopped in finally even when an assertion fails.
 */
package br.gov.pr.apucarana.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

/**
 * Util2's mail, FTP and LDAP helpers against servers that each test starts on this machine.
 */
public class Util2ServidoresTest {

	@Test
	public void sendMailGmail() throws Exception {
		int porta;
		// Opening a socket on port 0 asks the system for a free port. The socket is closed at once
		// so GreenMail can bind that port.
		try (ServerSocket livre = new ServerSocket(0)) {
			porta = livre.getLocalPort();
		}
		GreenMail greenMail = new GreenMail(new ServerSetup(porta, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.setUser("remetente@mail.example", "remetente@mail.example", "SMTP_PASSWORD");
		greenMail.start();
		// SendMailGmail is given no server, so mail.smtp.host and mail.smtp.port point it at
		// GreenMail.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", "" + porta);
		try {
			Util2.sendMailGmail("destino@mail.example", "Protocolo 42", "<p>Pedido <b>recebido</b></p>", "copia@mail.example");
			MimeMessage[] recebidas = greenMail.getReceivedMessages();
			// GreenMail stores one copy per recipient, so the TO and CC addresses give two
			// messages.
			assertEquals(2, recebidas.length);
			assertEquals("destino@mail.example", recebidas[0].getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals("copia@mail.example", recebidas[0].getRecipients(Message.RecipientType.CC)[0].toString());
			assertEquals("Protocolo 42", recebidas[0].getSubject());
			assertTrue(GreenMailUtil.getBody(recebidas[0]).contains("<p>Pedido <b>recebido</b></p>"));
		} finally {
			System.clearProperty("mail.smtp.host");
			System.clearProperty("mail.smtp.port");
			greenMail.stop();
		}
	}

	@Test
	public void enviaEDeletaFtp() throws Exception {
		FakeFtpServer ftp = new FakeFtpServer();
		// EnviaFtp and deletaFtp take only a host, so the fake server listens on the standard port
		// 21.
		ftp.setServerControlPort(21);
		ftp.addUserAccount(new UserAccount("usuario", "senha", "/"));
		UnixFakeFileSystem arquivos = new UnixFakeFileSystem();
		// /raiz is created up front, because the helpers need the remote folder to exist, as the
		// /inexistente case shows.
		arquivos.add(new DirectoryEntry("/raiz"));
		ftp.setFileSystem(arquivos);
		ftp.start();
		try {
			// The content includes 0 and 255, so the bytes must arrive unchanged as binary.
			byte[] conteudo = { 1, 2, 3, 0, (byte) 255 };
			// The local name has a folder part, yet the file lands as /raiz/relatorio.pdf, so only
			// its last name is used remotely.
			Util2.enviaFtp("127.0.0.1", "/raiz", "usuario", "senha", "pasta" + File.separator + "relatorio.pdf", conteudo);
			assertArrayEquals(conteudo, ler((FileEntry) arquivos.getEntry("/raiz/relatorio.pdf")));
			// A trailing slash on the remote folder gives the same result.
			Util2.enviaFtp("127.0.0.1", "/raiz/", "usuario", "senha", "ata.txt", conteudo);
			assertArrayEquals(conteudo, ler((FileEntry) arquivos.getEntry("/raiz/ata.txt")));

			Util2.deletaFtp("127.0.0.1", "/raiz", "usuario", "senha", "relatorio.pdf");
			assertNull(arquivos.getEntry("/raiz/relatorio.pdf"));
			assertTrue(arquivos.exists("/raiz/ata.txt"));

			// A wrong password, a missing folder and deleting an already deleted file each surface
			// as IOException.
			assertThrows(IOException.class, () -> Util2.enviaFtp("127.0.0.1", "/raiz", "usuario", "errada", "ata2.txt", conteudo));
			assertThrows(IOException.class, () -> Util2.enviaFtp("127.0.0.1", "/inexistente", "usuario", "senha", "ata2.txt", conteudo));
			assertThrows(IOException.class, () -> Util2.deletaFtp("127.0.0.1", "/raiz", "usuario", "senha", "relatorio.pdf"));
		} finally {
			ftp.stop();
		}
	}

	private static byte[] ler(FileEntry arquivo) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = arquivo.createInputStream()) {
			// Copies the fake file's content one byte at a time until read returns -1.
			for (int b; (b = in.read()) >= 0;) {
				bytes.write(b);
			}
		}
		return bytes.toByteArray();
	}

	@Test
	public void autenticacaoLdap() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example");
		// Port 0 lets the directory pick a free port, which getListenPort reads back below.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		// The directory takes the user@intranet.example name form, as Active Directory does.
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest pedido) {
				SimpleBindRequest bind = pedido.getRequest();
				String usuario = bind.getBindDN().replace("@intranet.example", "");
				pedido.setRequest(new SimpleBindRequest("uid=" + usuario + ",ou=intranet,dc=example", bind.getPassword().getValue()));
			}
		});
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: dc=example", "objectClass: top", "objectClass: domain", "dc: example");
		ldap.add("dn: ou=intranet,dc=example", "objectClass: top", "objectClass: organizationalUnit", "ou: intranet");
		ldap.add("dn: uid=joana,ou=intranet,dc=example", "objectClass: top", "objectClass: inetOrgPerson", "uid: joana", "cn: Joana", "sn: Silva", "userPassword: segredo");
		ldap.startListening();
		String url = "ldap://127.0.0.1:" + ldap.getListenPort();
		try {
			assertTrue(Util2.autenticacaoLdap(url, "joana", "segredo"));
			assertFalse(Util2.autenticacaoLdap(url, "joana", "errada"));
			// An empty password also gives false, even though LDAP treats a simple bind with an
			// empty password as unauthenticated rather than as a failure.
			assertFalse(Util2.autenticacaoLdap(url, "joana", ""));
			System.setProperty("apucarana.ldap.url", url);
			// The two-argument form takes the URL from the apucarana.ldap.url property.
			assertTrue(Util2.autenticacaoLdap("joana", "segredo"));
			assertFalse(Util2.autenticacaoLdap("joana", "errada"));
		} finally {
			System.clearProperty("apucarana.ldap.url");
			ldap.shutDown(true);
		}
	}
}
