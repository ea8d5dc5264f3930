/*
 * JSP tag that, at its end tag, passes itself to a rich calendar template and writes the returned
 * markup to the page. The template can read id and inicializarHoje through the getters, and write
 * failures become JspException.
 */
package br.gov.pr.apucarana.apucaranatags.tags;

import br.gov.pr.apucarana.apucaranatags.template.ApucaranaRichCalendarTemplate;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ApucaranaRichCalendarTag extends BodyTagSupport{
	private String id;
	/**
	 * A primitive, so it stays false unless the tag sets it.
	 */
	private boolean inicializarHoje;


	

	public boolean isInicializarHoje() {
		return inicializarHoje;
	}
	public void setInicializarHoje(boolean inicializarHoje) {
		this.inicializarHoje  = inicializarHoje;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	private void initValues() {
		
	}
	
	@Override
	public int doEndTag() throws JspException {
		initValues();
		ApucaranaRichCalendarTemplate apucaranaRichCalendarTemplate = new ApucaranaRichCalendarTemplate();
		String html = apucaranaRichCalendarTemplate.generate(this);
		try {
			pageContext.getOut().write(html); 
		} catch (Exception e) {
			throw new JspException(e);
		}
		return super.doEndTag();
	}
}
