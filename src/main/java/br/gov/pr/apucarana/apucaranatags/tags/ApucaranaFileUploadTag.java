/*
 * JSP tag that, at its end tag, passes itself to a file upload template and writes the returned
 * markup to the page. Write failures are wrapped in JspException.
 */
package br.gov.pr.apucarana.apucaranatags.tags;

import br.gov.pr.apucarana.apucaranatags.template.ApucaranaFileUploadTemplate;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ApucaranaFileUploadTag extends BodyTagSupport{
	private String id;
	private String style;
	

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStyle() {
		// Returns a complete style attribute, or empty text when no style was set, so this getter
		// never returns null.
		return null == style ? "" : "style=\"" + style + "\"";
	}
	public void setStyle(String style) {
		this.style = style;
	}
	
	private void initValues() {
		
	}
	
	@Override
	public int doEndTag() throws JspException {
		initValues();
		ApucaranaFileUploadTemplate apucaranaFileUploadTemplate = new ApucaranaFileUploadTemplate();
		String html = apucaranaFileUploadTemplate.generate(this);
		try {
			pageContext.getOut().write(html); 
		} catch (Exception e) {
			throw new JspException(e);
		}
		return super.doEndTag();
	}
}
