/*
 * Runs the filter and the controller as a servlet container would, with one instance of each
 * shared by every request. Two requests are made to overlap inside the same instance: one is held
 * in espera until the other has fully run, to show that each keeps its own servletUtil. Other
 * tests send single requests through the chain and check ServletUtil's parameter reading, errors,
 * forward, redirect and multipart upload. Controller captures the action and the ServletUtil it
 * was given so tests can inspect them after the chain returns.
 */
package br.gov.pr.apucarana.servlet.abstratas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.gov.pr.apucarana.util.ServletUtil;
import br.gov.pr.apucarana.util.Util2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

/**
 * The filter and the controller joined in one chain, as an application maps them on ServletController.
 */
public class ControllerFilterTest {

	class Controller extends AbstractServletController {
		String action;
		ServletUtil util;
		/**
		 * Keyed by the action received and valued with the action parameter read after the wait,
		 * so a mix-up shows as a mismatched pair. It is concurrent because two threads write to
		 * it.
		 */
		Map<String, String> lidas = new ConcurrentHashMap<String, String>();

		@Override
		protected void processRequest(String action) throws Exception {
			espera(servletUtil);
			this.action = action;
			this.util = servletUtil;
			lidas.put(action, servletUtil.getStr("action"));
		}
	}

	class Filtro extends AbstractFilter {
		@Override
		protected boolean filtrar(String action) throws Exception {
			espera(servletUtil);
			// Only the action parameter proibida is refused. The refused request then gets the
			// actionerror attribute login, and the controller receives login as its action.
			return !"proibida".equals(servletUtil.getStr("action"));
		}

		@Override
		protected String actionError() {
			return "login";
		}
	}

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private Controller controller = new Controller();
	/**
	 * JUnit creates a new test instance for each test method, so each test starts with a fresh
	 * controller, request and latches.
	 */
	private MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ServletController");
	private MockHttpServletResponse response = new MockHttpServletResponse();

	@Before
	public void iniciaController() throws Exception {
		controller.init(new MockServletConfig());
	}

	private CountDownLatch primeiroEntrou = new CountDownLatch(1);
	private CountDownLatch outroEntrou = new CountDownLatch(1);

	// A request with the parameter espera waits inside the shared instance, up to a second, for another one.
	private void espera(ServletUtil util) throws InterruptedException {
		// A request without espera releases the one that is waiting. The request with espera first
		// signals simultaneos that it is inside, then waits. The one-second limit keeps a run from
		// hanging if the other request never arrives.
		if (util.getStr("espera") == null) {
			outroEntrou.countDown();
		} else {
			primeiroEntrou.countDown();
			outroEntrou.await(1, TimeUnit.SECONDS);
		}
	}

	interface Envio {
		void envia(MockHttpServletRequest pedido) throws Exception;
	}

	private MockHttpServletRequest simultaneos(Envio envio, String acaoPrimeiro, String acaoOutro) throws Exception {
		request.addParameter("action", acaoPrimeiro);
		request.addParameter("espera", "sim");
		MockHttpServletRequest outro = new MockHttpServletRequest("GET", "/ServletController");
		outro.addParameter("action", acaoOutro);
		ExecutorService threads = Executors.newFixedThreadPool(2);
		// The first request goes in with espera and blocks inside the filter or the controller.
		Future<?> primeiro = threads.submit(() -> { envio.envia(request); return null; });
		// Waits until the first request is inside before sending the other.
		primeiroEntrou.await();
		// Calling .get() lets the other request run to its end while the first is still held. If
		// state were shared, the first would read the other's values when it resumes.
		threads.submit(() -> { envio.envia(outro); return null; }).get();
		primeiro.get();
		threads.shutdown();
		return outro;
	}

	@Test
	public void pedidosSimultaneosNaoSeMisturam() throws Exception {
		Filtro filtro = new Filtro();
		// Only the refused request gets the actionerror attribute, even though both passed through
		// the one Filtro at the same time.
		MockHttpServletRequest outro = simultaneos(pedido -> filtro.doFilter(pedido, new MockHttpServletResponse(), new MockFilterChain()), "proibida", "listar");
		assertEquals("login", request.getAttribute("actionerror"));
		assertNull(outro.getAttribute("actionerror"));

		request = new MockHttpServletRequest("GET", "/ServletController");
		// Each latch counts down only once, so the second round needs new latches and a fresh
		// request.
		primeiroEntrou = new CountDownLatch(1);
		outroEntrou = new CountDownLatch(1);
		// Lidas shows whether each request still read its own action parameter after the other had
		// run.
		simultaneos(pedido -> controller.service(pedido, new MockHttpServletResponse()), "listar", "editar");
		assertEquals("listar", controller.lidas.get("listar"));
		assertEquals("editar", controller.lidas.get("editar"));
	}

	private ServletUtil envia() throws Exception {
		// Filtro runs first and then hands the request to the controller.
		new MockFilterChain(controller, new Filtro()).doFilter(request, response);
		return controller.util;
	}

	@Test
	public void acaoPermitidaEParametros() throws Exception {
		request.addParameter("action", "listar");
		request.addParameter("codigo", "42");
		// The value is beyond int range, to exercise getLong.
		request.addParameter("total", "9876543210");
		request.addParameter("nascimento", "25/12/2024");
		request.addParameter("ativo", "true");
		request.addParameter("inativo", "false");
		ServletUtil util = envia();
		assertNull(util.getSessionAtt("usuario"));
		assertTrue(util.isSessaoExpirada());
		assertEquals("listar", controller.action);
		assertEquals("42", util.getStr("codigo"));
		assertEquals(42, util.getInt("codigo"));
		assertEquals(9876543210L, util.getLong("total"));
		assertEquals(Util2.getCalendar("dd/MM/yyyy", "25/12/2024"), util.getDDMMYYYY("nascimento"));
		assertTrue(util.getBoolean("ativo"));
		assertFalse(util.getBoolean("inativo"));
		// A missing parameter reads as false, not as an error.
		assertFalse(util.getBoolean("ausente"));

		assertFalse(util.possuiErros());
		util.setErro("falhou");
		assertTrue(util.possuiErros());
		assertEquals("falhou", util.getErro());

		util.forwardPage("x.jsp");
		// ForwardPage resolves page names under /WEB-INF/pages/.
		assertEquals("/WEB-INF/pages/x.jsp", response.getForwardedUrl());
	}

	@Test
	public void acaoRecusadaVaiParaActionError() throws Exception {
		request.addParameter("action", "proibida");
		envia().redirect("listar");
		assertEquals("login", controller.action);
		// Redirect turns an action name into a ServletController?action= URL.
		assertEquals("ServletController?action=listar", response.getRedirectedUrl());
	}

	@Test
	public void uploadMultipart() throws Exception {
		// Multipart body written by hand. Parts are separated by --XYZ with CRLF line endings, and
		// the last part, vazio, is a file field sent with no file.
		String corpo = "--XYZ\r\nContent-Disposition: form-data; name=\"action\"\r\n\r\nsalvar\r\n"
				+ "--XYZ\r\nContent-Disposition: form-data; name=\"nome\"\r\n\r\nAna\r\n"
				+ "--XYZ\r\nContent-Disposition: form-data; name=\"arquivo\"; filename=\"nota.txt\"\r\nContent-Type: text/plain\r\n\r\nconteudo\r\n"
				+ "--XYZ\r\nContent-Disposition: form-data; name=\"vazio\"; filename=\"\"\r\nContent-Type: application/octet-stream\r\n\r\n\r\n"
				+ "--XYZ--\r\n";
		request.setMethod("POST");
		request.setContentType("multipart/form-data; boundary=XYZ");
		// ISO-8859-1 gives one byte for each character of the body.
		request.setContent(corpo.getBytes("ISO-8859-1"));
		ServletUtil util = envia();
		assertEquals("salvar", controller.action);
		// Plain form fields of a multipart request are still read with getStr.
		assertEquals("Ana", util.getStr("nome"));

		DiskFileItem arquivo = util.getDiskFileItem("arquivo");
		assertEquals("nota.txt", arquivo.getName());
		String raiz = pasta.getRoot() + "/tmp/";
		File destino = new File(pasta.getRoot(), "arquivos/1_nota.txt");
		// UploadArquivo writes the item under raiz with the given name and also to destino,
		// creating its arquivos folder.
		util.uploadArquivo(arquivo, raiz, "1_nota.txt", destino.getPath());
		assertArrayEquals("conteudo".getBytes("ISO-8859-1"), Files.readAllBytes(new File(raiz, "1_nota.txt").toPath()));
		assertArrayEquals("conteudo".getBytes("ISO-8859-1"), Files.readAllBytes(destino.toPath()));

		// A destination that is an existing folder makes uploadArquivo throw IOException.
		assertThrows(IOException.class, () -> util.uploadArquivo(arquivo, raiz, "3_nota.txt", pasta.getRoot().getPath()));

		// An empty file item writes nothing to either place.
		util.uploadArquivo(util.getDiskFileItem("vazio"), raiz, "2_vazio", pasta.getRoot() + "/arquivos/2_vazio");
		assertFalse(new File(raiz, "2_vazio").exists());
		assertFalse(new File(pasta.getRoot(), "arquivos/2_vazio").exists());
	}
}
