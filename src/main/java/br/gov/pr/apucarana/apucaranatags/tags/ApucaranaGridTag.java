/*
 * JSP tag that renders a session-scoped collection as an HTML table. At the end tag it reads the
 * session attribute named by source. The first element's class supplies the ApucaranaGrid settings
 * and the column getters, which are then invoked on every element. Columns come from public
 * getters annotated with ApucaranaGridColumn, sorted by ordem, and each cell value is
 * HTML-escaped. Each non-empty edit or delete action adds one link column, keyed by the getter
 * that atributoId names.
 */
package br.gov.pr.apucarana.apucaranatags.tags;

import br.gov.pr.apucarana.apucaranatags.annotations.ApucaranaGrid;
import br.gov.pr.apucarana.apucaranatags.annotations.ApucaranaGridColumn;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ApucaranaGridTag extends BodyTagSupport{
	
	private String source;
	/**
	 * Property name of the row id: "codigo" becomes a call to getCodigo(). It must be non-empty
	 * when either action is set, or charAt(0) throws.
	 */
	private String atributoId;
		
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	public String getAtributoId() {
		return atributoId;
	}

	public void setAtributoId(String atributoId) {
		this.atributoId = atributoId;
	}
	

	@Override
	public int doEndTag() throws JspException {
		try {
			pageContext.getOut().write(printComponent(source)); 
		} catch (Exception e) {
			throw new JspException(e);
		}		
		return super.doEndTag();
	}
	
	private String printComponent (String source) {
		// The attribute must exist and be a Collection; a missing one gives a NullPointerException
		// at size() below.
		Collection dataList = (Collection) pageContext.getSession().getAttribute(source);
		StringBuffer html = new StringBuffer();
		html.append("<table class='grid'>");
		// An empty collection writes only the empty table element.
		if ( dataList.size() > 0 ) {
			Object obj = dataList.iterator().next();
			// Without the class annotation only the empty table element is written, even when rows
			// exist.
			if ( obj.getClass().isAnnotationPresent(ApucaranaGrid.class) ){
				html.append("<tr>");
				ApucaranaGrid grid = obj.getClass().getAnnotation(ApucaranaGrid.class);
				Method[] methods = obj.getClass().getMethods();
				
				// annotated methods are ordered by their "ordem" value
				Arrays.sort(methods, new Comparator<Method>() {						
					@Override
					public int compare(Method method1, Method method2) {
						// Two annotated getters compare by ordem difference, so ordem 1 comes
						// before ordem 2. An annotated method ranks after an unannotated one, so
						// the columns end up together at the end of the array in ascending order.
						// Ties keep their order from getMethods, which is unspecified.
						if(method1.isAnnotationPresent(ApucaranaGridColumn.class) && method2.isAnnotationPresent(ApucaranaGridColumn.class)){
							ApucaranaGridColumn column1 = method1.getAnnotation(ApucaranaGridColumn.class);
							ApucaranaGridColumn column2 = method2.getAnnotation(ApucaranaGridColumn.class);
							return column1.ordem() - column2.ordem();
						}
						if(method1.isAnnotationPresent(ApucaranaGridColumn.class)){
							return 1;
						}else if(method2.isAnnotationPresent(ApucaranaGridColumn.class)){
							return -1;
						}
						return 0;
					}
				});
				
				// Uses the same show filter as the body loop, so header and cell counts match.
				for ( Method method : methods ) {
					if ( method.isAnnotationPresent(ApucaranaGridColumn.class) && method.getAnnotation(ApucaranaGridColumn.class).show()) {
						ApucaranaGridColumn column = method.getAnnotation(ApucaranaGridColumn.class);
						html.append("<th>" + column.titulo() + "</th>");
					}
				}
				// Action headers follow the same non-empty test as the action cells below.
				if ( !grid.editarAction().equals("") ) {
					html.append("<th>" + grid.editarLabel() + "</th>");
				}
				if ( !grid.excluirAction().equals("") ) {
					html.append("<th>" + grid.excluirLabel() + "</th>");
				}
				html.append("</tr>");
				
				// par is flipped before each row is written, so the first row is linhaimpar and
				// the second linhapar.
				boolean par = true;
				// parColuna is not reset per row, so column parity runs on across rows: with three
				// cells per row, the first row is impar, par, impar and the second starts with
				// par.
				boolean parColuna = true;				
				for(Iterator iterator = dataList.iterator(); iterator.hasNext();) {					
					par = par ? false : true;
					html.append("<tr class='" + (par ? "linhapar" : "linhaimpar") + "'>");
					Object object = iterator.next();
					for ( Method method : methods ) {
						if ( method.isAnnotationPresent(ApucaranaGridColumn.class) && method.getAnnotation(ApucaranaGridColumn.class).show()) {
							try {
								parColuna = parColuna ? false : true;
								// The getter is invoked with no arguments; a null result is
								// written as the text "null".
								html.append("<td class='" + (parColuna ? "colunapar" : "colunaimpar")+ " coluna'>" + escapeHtml(method.invoke(object)) + "</td>");
							} catch (IllegalArgumentException e) {
								throw new RuntimeException(e);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							} catch (InvocationTargetException e) {
								throw new RuntimeException(e);
							}
						}
					}
					try {
						if ( !grid.editarAction().equals("") ) {						
							parColuna = parColuna ? false : true;
							// The getter name is built from atributoId, so "id" becomes getId. Its
							// escaped result is appended straight after editarAction: an action of
							// "editar.do?id=" and an id of 7 give href editar.do?id=7.
							html.append("<td align='center' class='" + (parColuna ? "colunapar" : "colunaimpar") + "'><a href='" + grid.editarAction() + escapeHtml(object.getClass().getMethod("get" + (getAtributoId().charAt(0) + "").toUpperCase() +  getAtributoId().substring(1) ).invoke( object )) + "'><img src='" + grid.editarImg() +  "'/></a></td>");
						}
						if ( !grid.excluirAction().equals("") ) {
							parColuna = parColuna ? false : true;	
							html.append("<td align='center' class='" + (parColuna ? "colunapar" : "colunaimpar") + "'><a href='" + grid.excluirAction() + escapeHtml(object.getClass().getMethod("get" + (getAtributoId().charAt(0) + "").toUpperCase() +  getAtributoId().substring(1) ).invoke( object )) + "'><img src='" + grid.excluirImg() + "'/></a></td>");
						}
					} catch (SecurityException e) {
						throw new RuntimeException(e);
					} catch (NoSuchMethodException e) {
						throw new RuntimeException(e);
					} catch (IllegalArgumentException e) {
						throw new RuntimeException(e);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		html.append("</table>");
		return html.toString();
	}	

	/**
	 * Replaces the five HTML-significant characters with entities, so the text fits in element
	 * content and in quoted attributes. For example, a<b becomes a&lt;b.
	 */
	private static String escapeHtml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
