/*
 * Renders each tag against Spring's mock page context and compares the HTML it writes. The tags
 * read their data from session attributes that the test sets. Desenha returns only what a single
 * doEndTag added to the shared response, so one test can render the same tag several times. The
 * grid is driven by the annotations on Linha, the paginacao tag by counts in the session, and
 * ApucaranaPaginacao's arithmetic is checked directly.
 */
package br.gov.pr.apucarana.apucaranatags.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.pr.apucarana.apucaranatags.annotations.ApucaranaGrid;
import br.gov.pr.apucarana.apucaranatags.annotations.ApucaranaGridColumn;
import br.gov.pr.apucarana.apucaranatags.pojo.ApucaranaPaginacao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.tagext.BodyTagSupport;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class ApucaranaTagsTest {

	@ApucaranaGrid(editarAction = "ServletController?action=editar&codigo=", excluirAction = "ServletController?action=excluir&codigo=")
	public static class Linha {
		private final String codigo;
		private final String nome;

		public Linha(String codigo, String nome) {
			this.codigo = codigo;
			this.nome = nome;
		}
		@ApucaranaGridColumn(titulo = "Nome", ordem = 2)
		public String getNome() {
			return nome;
		}
		@ApucaranaGridColumn(titulo = "Senha", ordem = 3, show = false)
		public String getSenha() {
			return "segredo";
		}
		@ApucaranaGridColumn(titulo = "Codigo", ordem = 1, id = true)
		public String getCodigo() {
			return codigo;
		}
	}

	private MockHttpServletResponse response;
	private MockPageContext pageContext;
	/**
	 * Number of characters of response output that desenha has already returned; the next call
	 * starts after them.
	 */
	private int escrito;

	@Before
	public void criaPagina() {
		response = new MockHttpServletResponse();
		pageContext = new MockPageContext(new MockServletContext(), new MockHttpServletRequest(), response);
	}

	private String desenha(BodyTagSupport tag) throws Exception {
		tag.setPageContext(pageContext);
		tag.doEndTag();
		// Flushing pushes the page writer's buffer into the response before it is read.
		pageContext.getOut().flush();
		String html = response.getContentAsString().substring(escrito);
		escrito += html.length();
		return html;
	}

	@Test
	public void grid() throws Exception {
		// The values hold &, <, > and an apostrophe. These must come out as entities both in cells
		// and in the edit and delete links, with x'y giving x&#39;y.
		pageContext.getSession().setAttribute("pessoas", Arrays.asList(new Linha("1", "Ana & <Bia>"), new Linha("x'y", "Caio")));
		ApucaranaGridTag grid = new ApucaranaGridTag();
		grid.setSource("pessoas");
		grid.setAtributoId("codigo");
		// Rows alternate linhaimpar and linhapar, starting with impar. Cells alternate colunaimpar
		// and colunapar, and the link cells continue the pattern after the data cells.
		assertEquals("<table class='grid'><tr><th>Codigo</th><th>Nome</th><th>Editar</th><th>Excluir</th></tr>"
				+ "<tr class='linhaimpar'><td class='colunaimpar coluna'>1</td><td class='colunapar coluna'>Ana &amp; &lt;Bia&gt;</td>"
				+ "<td align='center' class='colunaimpar'><a href='ServletController?action=editar&codigo=1'><img src='img/editar.jpg'/></a></td>"
				+ "<td align='center' class='colunapar'><a href='ServletController?action=excluir&codigo=1'><img src='img/excluir.jpg'/></a></td>"
				+ "<tr class='linhapar'><td class='colunaimpar coluna'>x&#39;y</td><td class='colunapar coluna'>Caio</td>"
				+ "<td align='center' class='colunaimpar'><a href='ServletController?action=editar&codigo=x&#39;y'><img src='img/editar.jpg'/></a></td>"
				+ "<td align='center' class='colunapar'><a href='ServletController?action=excluir&codigo=x&#39;y'><img src='img/excluir.jpg'/></a></td>"
				+ "</table>", desenha(grid));

		pageContext.getSession().setAttribute("pessoas", Collections.emptyList());
		// An empty list still writes the table, but without a header row.
		assertEquals("<table class='grid'></table>", desenha(grid));
	}

	/**
	 * Captures the href, class and text of each paging link, which links() joins into one string
	 * with spaces.
	 */
	private static final Pattern LINK = Pattern.compile("<a href=\"([^\"]*)\" class=\"([^\"]*)\">([^<]*)</a>");

	private List<String> links(int pagina, int totalReg) throws Exception {
		pageContext.getSession().setAttribute("pagina", pagina);
		// Here regPPag is a String and totalReg a long, so the tag reads counts given as types
		// other than Integer.
		pageContext.getSession().setAttribute("regPPag", "15");
		pageContext.getSession().setAttribute("totalReg", (long) totalReg);
		ApucaranaPaginacaoTag paginacao = new ApucaranaPaginacaoTag();
		paginacao.setAction("lista?action=listar");
		paginacao.setParamPagina("pagina");
		paginacao.setParamRegPPag("regPPag");
		paginacao.setParamTotalReg("totalReg");
		paginacao.setLabelPrimeira("Primeira");
		paginacao.setLabelAnterior("Anterior");
		paginacao.setLabelProxima("Proxima");
		paginacao.setLabelUltima("Ultima");
		List<String> links = new ArrayList<String>();
		for (Matcher m = LINK.matcher(desenha(paginacao)); m.find();) {
			links.add(m.group(1) + " " + m.group(2).trim() + " " + m.group(3));
		}
		return links;
	}

	@Test
	public void paginacao() throws Exception {
		// Page 2 of 31 records at 15 per page, so 3 pages. Every link is present, the current one
		// has paginacaoSel, Anterior points to 1 and Proxima to 3.
		assertEquals(Arrays.asList("lista?action=listar&pagina=1 elPag primeirapag Primeira", "lista?action=listar&pagina=1 elPag anteriorpag Anterior",
				"lista?action=listar&pagina=1 elPag 1", "lista?action=listar&pagina=2 elPag paginacaoSel 2", "lista?action=listar&pagina=3 elPag 3",
				"lista?action=listar&pagina=3 elPag proximapag Proxima", "lista?action=listar&pagina=3 elPag ultimapag Ultima"), links(2, 31));
		// On the first page Primeira and Anterior are left out; 30 records make just 2 pages.
		assertEquals(Arrays.asList("lista?action=listar&pagina=1 elPag paginacaoSel 1", "lista?action=listar&pagina=2 elPag 2",
				"lista?action=listar&pagina=2 elPag proximapag Proxima", "lista?action=listar&pagina=2 elPag ultimapag Ultima"), links(1, 30));
		// On the last page Proxima and Ultima are left out.
		assertEquals(Arrays.asList("lista?action=listar&pagina=1 elPag primeirapag Primeira", "lista?action=listar&pagina=1 elPag anteriorpag Anterior",
				"lista?action=listar&pagina=1 elPag 1", "lista?action=listar&pagina=2 elPag paginacaoSel 2"), links(2, 30));
		// With no records, one selected link to page 1 remains.
		assertEquals(Arrays.asList("lista?action=listar&pagina=1 elPag paginacaoSel 1"), links(1, 0));
	}

	@Test
	public void contagemDePaginas() {
		ApucaranaPaginacao paginacao = new ApucaranaPaginacao();
		paginacao.setRegPPag(15);
		// Pairs of record count and expected pages. The count is rounded up, so 31 gives 3, and 0
		// still gives 1 page.
		long[][] totais = { { 30, 2 }, { 31, 3 }, { 15, 1 }, { 14, 1 }, { 0, 1 } };
		for (long[] total : totais) {
			paginacao.setTotalReg(total[0]);
			assertEquals("registros: " + total[0], total[1], paginacao.getTotalPag());
		}
		paginacao.setTotalReg(31);
		paginacao.setPagina(2);
		// Page 2 spans (2-1)*15+1 = 16 to 2*15 = 30.
		assertEquals(16, paginacao.getPrimRegPag());
		assertEquals(30, paginacao.getUltRegPag());
		paginacao.setPagina(3);
		assertEquals(31, paginacao.getPrimRegPag());
		// The last page ends at the record count: page 3 starts at 31, and 3*15 = 45 is cut to 31.
		assertEquals(31, paginacao.getUltRegPag());
	}

	@Test
	public void richCalendar() throws Exception {
		ApucaranaRichCalendarTag calendario = new ApucaranaRichCalendarTag();
		calendario.setId("nascimento");
		// InicializarHoje adds a script that fills the field with today's date; the new Date()
		// check below confirms it.
		calendario.setInicializarHoje(true);
		String html = desenha(calendario);
		assertTrue(html.startsWith("<input type=\"text\" style=\"width: 57px\" id=\"nascimento\" name=\"nascimento\" onclick=\"show_cal_nascimento();\" onkeyup=\"this.value = valida_data_nascimento(this.value)\" maxlength=\"8\"/><br>"));
		List<String> funcoes = new ArrayList<String>();
		for (Matcher m = Pattern.compile("function (\\w+)\\(").matcher(html); m.find();) {
			funcoes.add(m.group(1));
		}
		// The generated functions carry the field id, so each calendar on a page gets its own set;
		// they appear in this order.
		assertEquals(Arrays.asList("valida_data_nascimento", "show_cal_nascimento", "cal_nascimento_on_change", "cal_nascimento_on_autoclose"), funcoes);
		assertTrue(html.contains("var cal_obj_nascimento = null;"));
		assertTrue(html.contains("cal_obj_nascimento = new ApucaranaRichCalendar();"));
		assertTrue(html.contains("cal_obj_nascimento.show_at_element(v_nascimento, \"adj_left-top\");"));
		assertTrue(html.contains("document.getElementById('nascimento').value = ('00'+new Date().getDate())"));

		calendario.setInicializarHoje(false);
		html = desenha(calendario);
		assertTrue(html.contains("function show_cal_nascimento()"));
		assertFalse(html.contains("new Date()"));
	}

	@Test
	public void fileUpload() throws Exception {
		ApucaranaFileUploadTag upload = new ApucaranaFileUploadTag();
		upload.setId("arquivo");
		upload.setStyle("width: 200px");
		// The two inputs are joined by the platform line separator, so the expected text uses it
		// too.
		String nl = System.getProperty("line.separator");
		// The hidden arquivo_nome field receives the chosen file's name through onchange.
		assertEquals("<input type=\"file\" id=\"arquivo\" name=\"arquivo\" style=\"width: 200px\" onchange=\"document.getElementById('arquivo_nome').value = this.value\" />"
				+ nl + "<input type=\"hidden\" id=\"arquivo_nome\" name=\"arquivo_nome\"/>", desenha(upload));

		upload.setStyle(null);
		String html = desenha(upload);
		// A null style drops the attribute rather than writing an empty one.
		assertFalse(html.contains("style="));
		assertTrue(html.contains("name=\"arquivo_nome\""));
	}
}
