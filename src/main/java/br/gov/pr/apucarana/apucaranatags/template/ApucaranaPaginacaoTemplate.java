/*
 * Renders a div of paging links for an ApucaranaPaginacaoTag. First and previous links appear
 * unless the current page is the first, then one link for each page, then next and last links
 * unless the current page is the last. Each href is the tag's action, "&", the page parameter
 * name, "=" and a page number, and the link for the current page gets the extra class
 * paginacaoSel. All page state is read from tag.getApucaranaPaginacao() at each use. create and NL
 * work as in the file upload template.
 */
package br.gov.pr.apucarana.apucaranatags.template;

import br.gov.pr.apucarana.apucaranatags.tags.ApucaranaPaginacaoTag;

public class ApucaranaPaginacaoTemplate
{
  protected static String nl;
  /**
   * Sets static nl only for the duration of one construction so the NL initializer can pick it up;
   * direct construction sees null and falls back to the system property.
   */
  public static synchronized ApucaranaPaginacaoTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    ApucaranaPaginacaoTemplate result = new ApucaranaPaginacaoTemplate();
    nl = null;
    return result;
  }

  /**
   * NL must stay declared above the TEXT fields that embed it, because instance initializers run
   * in declaration order and a forward reference by simple name does not compile.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "<div class=\"paginacao\">" + NL + "\t";
  protected final String TEXT_2 = "" + NL + "\t\t<a href=\"";
  protected final String TEXT_3 = "&";
  protected final String TEXT_4 = "=1\" class=\"elPag primeirapag\">";
  protected final String TEXT_5 = "</a>" + NL + "\t\t<a href=\"";
  protected final String TEXT_6 = "&";
  protected final String TEXT_7 = "=";
  protected final String TEXT_8 = "\" class=\"elPag anteriorpag\">";
  protected final String TEXT_9 = "</a>" + NL + "\t";
  protected final String TEXT_10 = NL + "\t" + NL + "\t";
  protected final String TEXT_11 = NL + "\t\t<a href=\"";
  protected final String TEXT_12 = "&";
  protected final String TEXT_13 = "=";
  protected final String TEXT_14 = "\" class=\"elPag ";
  protected final String TEXT_15 = "\">";
  protected final String TEXT_16 = "</a>" + NL + "\t";
  protected final String TEXT_17 = NL + "\t" + NL + "\t";
  protected final String TEXT_18 = "" + NL + "\t\t<a href=\"";
  protected final String TEXT_19 = "&";
  protected final String TEXT_20 = "=";
  protected final String TEXT_21 = "\" class=\"elPag proximapag\">";
  protected final String TEXT_22 = "</a>" + NL + "\t\t<a href=\"";
  protected final String TEXT_23 = "&";
  protected final String TEXT_24 = "=";
  protected final String TEXT_25 = "\" class=\"elPag ultimapag\">";
  protected final String TEXT_26 = "</a>" + NL + "\t";
  protected final String TEXT_27 = NL + "</div>";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     ApucaranaPaginacaoTag tag = ((ApucaranaPaginacaoTag) argument);
    stringBuffer.append(TEXT_1);
    // The first/previous pair is omitted as a unit, so a page that is first shows neither link.
    if(!tag.getApucaranaPaginacao().isPrimeiraPagina()) {
    stringBuffer.append(TEXT_2);
    // Every href is action followed by "&param=n", so action should already end in a query string,
    // e.g. "lista.do?x=1" gives "lista.do?x=1&pag=1".
    stringBuffer.append(tag.getAction());
    stringBuffer.append(TEXT_3);
    stringBuffer.append(tag.getParamPagina());
    stringBuffer.append(TEXT_4);
    stringBuffer.append(tag.getLabelPrimeira());
    stringBuffer.append(TEXT_5);
    stringBuffer.append(tag.getAction());
    stringBuffer.append(TEXT_6);
    stringBuffer.append(tag.getParamPagina());
    stringBuffer.append(TEXT_7);
    // The previous link targets pagina - 1; on page 3 it points to 2, while the first link is
    // fixed at "=1" by TEXT_4.
    stringBuffer.append(tag.getApucaranaPaginacao().getPagina() - 1);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(tag.getLabelAnterior());
    stringBuffer.append(TEXT_9);
    }
    stringBuffer.append(TEXT_10);
    // Page numbers are 1-based: i runs 0..totalPag-1 and each link shows and targets i+1, so
    // totalPag 3 writes links 1, 2 and 3, and totalPag 0 writes none.
    for(int i=0;i< tag.getApucaranaPaginacao().getTotalPag();i++) {
    stringBuffer.append(TEXT_11);
    stringBuffer.append(tag.getAction());
    stringBuffer.append(TEXT_12);
    stringBuffer.append(tag.getParamPagina());
    stringBuffer.append(TEXT_13);
    stringBuffer.append(i+1);
    stringBuffer.append(TEXT_14);
    // The class attribute is always "elPag " plus this value; with pagina 2 only the second link
    // reads "elPag paginacaoSel".
    stringBuffer.append(i+1 == tag.getApucaranaPaginacao().getPagina()? "paginacaoSel":"");
    stringBuffer.append(TEXT_15);
    stringBuffer.append(i+1);
    stringBuffer.append(TEXT_16);
    }
    stringBuffer.append(TEXT_17);
    // Next targets pagina + 1 and last targets totalPag, so page 2 of 5 gives links to 3 and 5.
    if(!tag.getApucaranaPaginacao().isUltimaPagina()) {
    stringBuffer.append(TEXT_18);
    stringBuffer.append(tag.getAction());
    stringBuffer.append(TEXT_19);
    stringBuffer.append(tag.getParamPagina());
    stringBuffer.append(TEXT_20);
    stringBuffer.append(tag.getApucaranaPaginacao().getPagina()+ 1);
    stringBuffer.append(TEXT_21);
    stringBuffer.append(tag.getLabelProxima());
    stringBuffer.append(TEXT_22);
    stringBuffer.append(tag.getAction());
    stringBuffer.append(TEXT_23);
    stringBuffer.append(tag.getParamPagina());
    stringBuffer.append(TEXT_24);
    stringBuffer.append(tag.getApucaranaPaginacao().getTotalPag());
    stringBuffer.append(TEXT_25);
    stringBuffer.append(tag.getLabelUltima());
    stringBuffer.append(TEXT_26);
    }
    stringBuffer.append(TEXT_27);
    return stringBuffer.toString();
  }
}
