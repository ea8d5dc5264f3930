/*
 * Dispatches each request by its action. Login and entrar set the session user, listar pages the
 * list, novo and editar show the form, and salvar and excluir change the list and redirect back to
 * listar. The list of Pessoa lives only in the session and is created on first use, so each
 * session has its own list and loses it when the session ends. Pages are drawn through layout.jsp
 * with the chosen page as its include. Listar also leaves the page's rows and counts in the
 * session for the grid and paginacao tags.
 */
package br.gov.pr.apucarana.exemplo;

import br.gov.pr.apucarana.apucaranatags.pojo.ApucaranaPaginacao;
import br.gov.pr.apucarana.servlet.abstratas.AbstractServletController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.fileupload.disk.DiskFileItem;

/**
 * The example's controller: login, then a list of Pessoa kept in the session, paged and edited
 * through the library's tags.
 */
public class ServletController extends AbstractServletController {

	/**
	 * Uploads are first written under its tmp subfolder, then placed directly in it.
	 */
	private static final String PASTA_ARQUIVOS = System.getProperty("java.io.tmpdir") + File.separator + "apucarana-exemplo" + File.separator;
	private static final int REG_POR_PAGINA = 5;

	@Override
	protected void processRequest(String action) throws Exception {
		// String.valueOf turns a missing action into "null", which falls to default instead of
		// throwing in the switch.
		switch (String.valueOf(action)) {
			case "login":
				mostra("login.jsp");
				break;
			case "entrar":
				if (servletUtil.getStr("nomeUsuario") == null) {
					servletUtil.setErro("Informe o nome do usuário.");
					mostra("login.jsp");
				} else {
					servletUtil.setSessionAtt("usuario", servletUtil.getStr("nomeUsuario"));
					servletUtil.redirect("listar");
				}
				break;
			case "listar":
				listar();
				break;
			case "novo":
				mostra("form.jsp");
				break;
			case "editar":
				Pessoa pessoa = busca(servletUtil.getInt("codigo"));
				servletUtil.set("nome", pessoa.getNome());
				servletUtil.set("nascimento", pessoa.getNascimento());
				servletUtil.set("cadastro", pessoa.getCadastro());
				mostra("form.jsp");
				break;
			case "salvar":
				salvar();
				break;
			case "excluir":
				pessoas().remove(busca(servletUtil.getInt("codigo")));
				servletUtil.redirect("listar");
				break;
			default:
				servletUtil.redirect("listar");
		}
	}

	private void mostra(String pagina) throws Exception {
		servletUtil.setJspInclude1(pagina);
		servletUtil.forwardPage("layout.jsp");
	}

	@SuppressWarnings("unchecked")
	private List<Pessoa> pessoas() {
		if (servletUtil.getSessionAtt("pessoas") == null) {
			servletUtil.setSessionAtt("pessoas", new ArrayList<Pessoa>());
		}
		return (List<Pessoa>) servletUtil.getSessionAtt("pessoas");
	}

	private Pessoa busca(int codigo) {
		for (Pessoa pessoa : pessoas()) {
			if (pessoa.getCodigo() == codigo) {
				return pessoa;
			}
		}
		return null;
	}

	/**
	 * The page number comes with request.getParameter: ServletUtil skips a parameter that is also a
	 * session attribute, and "pagina" is one, for the paginacao tag.
	 */
	private void listar() throws Exception {
		List<Pessoa> pessoas = pessoas();
		ApucaranaPaginacao paginacao = new ApucaranaPaginacao();
		paginacao.setRegPPag(REG_POR_PAGINA);
		paginacao.setTotalReg(pessoas.size());
		// A non-numeric pagina parameter makes parseInt throw. Without the parameter, the page
		// last shown in this session is reused, or page 1 if there is none.
		int pagina = request.getParameter("pagina") != null ? Integer.parseInt(request.getParameter("pagina"))
				: servletUtil.getSessionAtt("pagina") != null ? (Integer) servletUtil.getSessionAtt("pagina") : 1;
		// Clamped to 1..totalPag. For example, a stored page 3 becomes 2 after deletions leave
		// only two pages.
		paginacao.setPagina(Math.max(1, Math.min(pagina, paginacao.getTotalPag())));

		// Record positions are 1-based and inclusive (with 15 per page and 31 records, page 2 is
		// 16 to 30), hence the -1. The copy avoids storing a subList view of the session list,
		// which would fail once excluir or salvar changes that list.
		servletUtil.setSessionAtt("pessoasPagina", new ArrayList<Pessoa>(pessoas.subList(paginacao.getPrimRegPag() - 1, paginacao.getUltRegPag())));
		servletUtil.setSessionAtt("pagina", paginacao.getPagina());
		servletUtil.setSessionAtt("regPPag", paginacao.getRegPPag());
		servletUtil.setSessionAtt("totalReg", paginacao.getTotalReg());
		servletUtil.setInfo(paginacao.getTotalReg() + " registro(s).");
		mostra("listar.jsp");
	}

	private void salvar() throws Exception {
		if (servletUtil.getStr("nome") == null) {
			servletUtil.setErro("Informe o nome.");
			mostra("form.jsp");
			return;
		}
		Pessoa pessoa = servletUtil.getStr("codigo") == null ? null : busca(servletUtil.getInt("codigo"));
		if (pessoa == null) {
			// A new code is one more than the highest in use, or 1 for an empty list; e.g. codes 1
			// and 3 give 4.
			int codigo = 0;
			for (Pessoa outra : pessoas()) {
				codigo = Math.max(codigo, outra.getCodigo());
			}
			pessoa = new Pessoa();
			pessoa.setCodigo(codigo + 1);
			pessoas().add(pessoa);
		}
		pessoa.setNome(servletUtil.getStr("nome"));
		pessoa.setNascimento(servletUtil.getDDMMYY("nascimento"));
		pessoa.setCadastro(servletUtil.getDDMMYY("cadastro"));

		DiskFileItem arquivo = servletUtil.getDiskFileItem("arquivo");
		// Size 0 means no file was chosen in the form, and the stored file name is left as it was.
		if (arquivo != null && arquivo.getSize() > 0) {
			// new File(...).getName() keeps only the last part of the name the browser sent.
			String nomeArquivo = servletUtil.getDiferenciadorArquivo() + "_" + new File(arquivo.getName()).getName();
			servletUtil.uploadArquivo(arquivo, PASTA_ARQUIVOS + "tmp" + File.separator, nomeArquivo, PASTA_ARQUIVOS + nomeArquivo);
			pessoa.setArquivo(nomeArquivo);
		}
		servletUtil.redirect("listar");
	}
}
