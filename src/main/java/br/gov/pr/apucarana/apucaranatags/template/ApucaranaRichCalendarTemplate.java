/*
 * Renders a short text date field plus an inline script that attaches an ApucaranaRichCalendar
 * popup to it. Every script variable and function except date_format carries tag.getId() as a
 * suffix (valida_data_, cal_obj_, show_cal_, cal_<id>_on_change, cal_<id>_on_autoclose). Because
 * of this, several fields can share a page when their ids differ and are usable inside JavaScript
 * identifiers. Clicking the field opens the calendar unless one is already open for it. Picking a
 * day writes the formatted date back, hides the popup and clears cal_obj_<id>, and auto-close
 * clears it as well. Optionally the field starts filled with today's date.
 */
package br.gov.pr.apucarana.apucaranatags.template;

import br.gov.pr.apucarana.apucaranatags.tags.ApucaranaRichCalendarTag;

public class ApucaranaRichCalendarTemplate
{
  protected static String nl;
  /**
   * Same static nl handoff as the other templates: set, construct, reset to null, all under the
   * class lock.
   */
  public static synchronized ApucaranaRichCalendarTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    ApucaranaRichCalendarTemplate result = new ApucaranaRichCalendarTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * The 57px width and maxlength 8 fit the dd/mm/yy form produced by both the calendar's
   * date_format and valida_data_.
   */
  protected final String TEXT_1 = "<input type=\"text\" style=\"width: 57px\" id=\"";
  protected final String TEXT_2 = "\" name=\"";
  protected final String TEXT_3 = "\" onclick=\"show_cal_";
  protected final String TEXT_4 = "();\" onkeyup=\"this.value = valida_data_";
  protected final String TEXT_5 = "(this.value)\" maxlength=\"8\"/><br>" + NL + "<script>";
  protected final String TEXT_6 = NL + "document.getElementById('";
  /**
   * Left-pads day and month with zeros and keeps the last two characters, so day 5 becomes "005"
   * and then "05". The year part keeps the last two characters of the padded getYear() value.
   */
  protected final String TEXT_7 = "').value = ('00'+new Date().getDate()).substring(('00'+new Date().getDate()).length - 2, ('00'+new Date().getDate()).length)+\"/\"+('00'+(new Date().getMonth()+1)).substring(('00'+(new Date().getMonth()+1)).length - 2, ('00'+(new Date().getMonth()+1)).length)+\"/\"+('0000'+new Date().getYear()).substring(('0000'+new Date().getYear()).length - 2, ('0000'+new Date().getYear()).length);";
  protected final String TEXT_8 = NL + "function valida_data_";
  /**
   * valida_data_ strips non-digits and then inserts "/" after the first two digits twice, so
   * typing "12a3456" becomes "123456", then "12/3456", then "12/34/56".
   */
  protected final String TEXT_9 = "(v){" + NL + "    v=v.replace(/\\D/g,\"\");                  //Remove tudo o que n?o ? d?gito" + NL + "    v=v.replace(/(\\d{2})(\\d)/,\"$1/$2\");     //Coloca um tra?o entre o segundo e terceiro d?gito" + NL + "    v=v.replace(/(\\d{2})(\\d)/,\"$1/$2\");     //Coloca um tra?o entre o quarto e quinto d?gito" + NL + "    return v;" + NL + "}" + NL + "var cal_obj_";
  protected final String TEXT_10 = " = null;" + NL + "var date_format = '%d/%m/%y';" + NL + "" + NL + "// show calendar" + NL + "function show_cal_";
  protected final String TEXT_11 = "() {" + NL + "" + NL + "\tif (cal_obj_";
  /**
   * show_cal_ returns at once while cal_obj_ is set; both handlers reset it to null, which is what
   * lets the next click open a new calendar.
   */
  protected final String TEXT_12 = ") return;" + NL + "" + NL + "\tvar v_";
  protected final String TEXT_13 = " = document.getElementById(\"";
  protected final String TEXT_14 = "\");" + NL + "" + NL + "\tcal_obj_";
  protected final String TEXT_15 = " = new ApucaranaRichCalendar();" + NL + "\tcal_obj_";
  protected final String TEXT_16 = ".language = 'pt';" + NL + "\tcal_obj_";
  protected final String TEXT_17 = ".user_onchange_handler = cal_";
  protected final String TEXT_18 = "_on_change;" + NL + "\tcal_obj_";
  protected final String TEXT_19 = ".user_onautoclose_handler = cal_";
  protected final String TEXT_20 = "_on_autoclose;" + NL + "" + NL + "\tcal_obj_";
  protected final String TEXT_21 = ".parse_date(v_";
  protected final String TEXT_22 = ".value, date_format);" + NL + "" + NL + "\tcal_obj_";
  protected final String TEXT_23 = ".show_at_element(v_";
  protected final String TEXT_24 = ", \"adj_left-top\");" + NL + "" + NL + "}" + NL + "" + NL + "// user defined onchange handler" + NL + "function cal_";
  protected final String TEXT_25 = "_on_change(cal, object_code) {" + NL + "\tif (object_code == 'day') {" + NL + "\t\tdocument.getElementById(\"";
  protected final String TEXT_26 = "\").value = cal.get_formatted_date(date_format);" + NL + "\t\tcal.hide();" + NL + "\t\tcal_obj_";
  protected final String TEXT_27 = " = null;" + NL + "\t}" + NL + "}" + NL + "" + NL + "// user defined onautoclose handler" + NL + "function cal_";
  protected final String TEXT_28 = "_on_autoclose(cal) {" + NL + "\tcal_obj_";
  protected final String TEXT_29 = " = null;" + NL + "}" + NL + "</script>";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     ApucaranaRichCalendarTag tag = ((ApucaranaRichCalendarTag) argument);
    // The TEXT pieces are split exactly where an id must go, so each append of a TEXT constant
    // must be followed by tag.getId(), except after the last one.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_2);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_3);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_4);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_5);
    // inicializarHoje only adds the prefill statement; the validation and calendar functions are
    // written in either case.
    if(tag.isInicializarHoje()) {
    // The prefill runs inline right after the input markup, so getElementById finds the field
    // already parsed.
    stringBuffer.append(TEXT_6);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_7);
    }
    // date_format is a shared global with the same value in every block, so repeating it for
    // several fields leaves it unchanged.
    stringBuffer.append(TEXT_8);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_9);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_10);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_11);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_12);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_13);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_14);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_15);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_16);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_17);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_18);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_19);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_20);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_21);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_22);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_23);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_24);
    stringBuffer.append(tag.getId());
    // The onchange handler only acts when object_code is 'day', so other changes inside the popup
    // keep it open.
    stringBuffer.append(TEXT_25);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_26);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_27);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_28);
    stringBuffer.append(tag.getId());
    stringBuffer.append(TEXT_29);
    return stringBuffer.toString();
  }
}
