package br.gov.pr.apucarana.exemplo;

import br.gov.pr.apucarana.servlet.abstratas.AbstractFilter;

/**
 * Lets login and entrar through, and any action once usuario is in the session.
 */
public class FiltroLogin extends AbstractFilter {

	@Override
	protected boolean filtrar(String action) throws Exception {
		return "login".equals(action) || "entrar".equals(action) || servletUtil.getSessionAtt("usuario") != null;
	}

	@Override
	protected String actionError() throws Exception {
		return "login";
	}
}
