/*
 * JSP tag that builds pagination state from session attributes at its end tag. It then passes
 * itself to a pagination template and writes the resulting markup to the page. The param
 * properties hold session attribute names, not values. initValues reads the current page, records
 * per page and total records under those names into a fresh ApucaranaPaginacao before the template
 * runs.
 */
package br.gov.pr.apucarana.apucaranatags.tags;

import br.gov.pr.apucarana.apucaranatags.pojo.ApucaranaPaginacao;
import br.gov.pr.apucarana.apucaranatags.template.ApucaranaPaginacaoTemplate;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ApucaranaPaginacaoTag extends BodyTagSupport{
	/**
	 * Replaced by initValues on every end tag, so a value given through the setter is overwritten
	 * before generation.
	 */
	private ApucaranaPaginacao apucaranaPaginacao;
	private String action;
	private String paramTotalReg;
	private String paramRegPPag;
	private String paramPagina;
	private String labelPrimeira;
	private String labelAnterior;
	private String labelProxima;
	private String labelUltima;
	
	public ApucaranaPaginacaoTag(){
		
	}
	
	public ApucaranaPaginacao getApucaranaPaginacao() {
		return apucaranaPaginacao;
	}
	public void setApucaranaPaginacao(ApucaranaPaginacao apucaranaPaginacao) {
		this.apucaranaPaginacao = apucaranaPaginacao;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getParamTotalReg() {
		return paramTotalReg;
	}
	public void setParamTotalReg(String paramTotalReg) {
		this.paramTotalReg = paramTotalReg;
	}
	public String getParamRegPPag() {
		return paramRegPPag;
	}
	public void setParamRegPPag(String paramRegPPag) {
		this.paramRegPPag = paramRegPPag;
	}
	public String getParamPagina() {
		return paramPagina;
	}
	public void setParamPagina(String paramPagina) {
		this.paramPagina = paramPagina;
	}
	public String getLabelPrimeira() {
		return labelPrimeira;
	}
	public void setLabelPrimeira(String labelPrimeira) {
		this.labelPrimeira = labelPrimeira;
	}
	public String getLabelAnterior() {
		return labelAnterior;
	}
	public void setLabelAnterior(String labelAnterior) {
		this.labelAnterior = labelAnterior;
	}
	public String getLabelProxima() {
		return labelProxima;
	}
	public void setLabelProxima(String labelProxima) {
		this.labelProxima = labelProxima;
	}
	public String getLabelUltima() {
		return labelUltima;
	}
	public void setLabelUltima(String labelUltima) {
		this.labelUltima = labelUltima;
	}
	
	private void initValues() {
		ApucaranaPaginacao paginacao = new ApucaranaPaginacao();
		// Each attribute must be present, and its toString must parse as an int. A missing one
		// throws NullPointerException and non-numeric text throws NumberFormatException; neither
		// is wrapped in JspException. The total also goes through Integer.parseInt, so it is
		// limited to the int range here even though the field is a long.
		paginacao.setPagina(Integer.parseInt(pageContext.getSession().getAttribute(getParamPagina()).toString()));
		paginacao.setRegPPag(Integer.parseInt(pageContext.getSession().getAttribute(getParamRegPPag()).toString()));
		paginacao.setTotalReg(Integer.parseInt(pageContext.getSession().getAttribute(getParamTotalReg()).toString()));
		setApucaranaPaginacao(paginacao);
	}
	
	@Override
	public int doEndTag() throws JspException {
		// Must run before generate so the template sees this request's pagination values.
		initValues();
		ApucaranaPaginacaoTemplate apucaranaPaginacaoTemplate = new ApucaranaPaginacaoTemplate();
		String html = apucaranaPaginacaoTemplate.generate(this);
		try {
			pageContext.getOut().write(html); 
		} catch (Exception e) {
			throw new JspException(e);
		}
		return super.doEndTag();
	}
}
