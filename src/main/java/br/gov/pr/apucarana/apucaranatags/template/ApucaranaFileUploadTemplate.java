/*
 * Builds the markup for a file chooser with two inputs. The first is a file input. The second is a
 * hidden input named after the same id plus "_nome", which the file input's onchange handler fills
 * with the chosen path. Call generate with an ApucaranaFileUploadTag; every id and name comes from
 * tag.getId().
 */
package br.gov.pr.apucarana.apucaranatags.template;

import br.gov.pr.apucarana.apucaranatags.tags.ApucaranaFileUploadTag;

public class ApucaranaFileUploadTemplate
{
  protected static String nl;
  /**
   * Passes the separator to the NL initializer through static nl and then resets it; synchronized
   * keeps another thread's value out of this construction.
   */
  public static synchronized ApucaranaFileUploadTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    ApucaranaFileUploadTemplate result = new ApucaranaFileUploadTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "<input type=\"file\" id=\"";
  protected final String TEXT_2 = "\" name=\"";
  protected final String TEXT_3 = "\" ";
  protected final String TEXT_4 = " onchange=\"document.getElementById('";
  protected final String TEXT_5 = "_nome').value = this.value\" />" + NL + "<input type=\"hidden\" id=\"";
  protected final String TEXT_6 = "_nome\" name=\"";
  protected final String TEXT_7 = "_nome\"/>";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     ApucaranaFileUploadTag tag = ((ApucaranaFileUploadTag) argument);
    stringBuffer.append(TEXT_1);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_2);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_3);
    // Style is appended raw between two attributes, so it must be complete attribute text such as
    // class="x".
    stringBuffer.append(tag.getStyle());
    stringBuffer.append(TEXT_4);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_5);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_6);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_7);
    return stringBuffer.toString();
  }
}
