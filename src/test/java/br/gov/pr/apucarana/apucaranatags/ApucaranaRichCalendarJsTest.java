/*
 * Loads the calendar script into a fresh Rhino scope before each test and checks its dd/mm/yy
 * parsing against Util2.getCalendar and SimpleDateFormat. This includes the full year the script
 * picks for a two-digit year. Dates the script rejects must leave the same date as an empty string
 * does.
 */
package br.gov.pr.apucarana.apucaranatags;

import static org.junit.Assert.assertEquals;

import br.gov.pr.apucarana.util.Util2;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * The date rules of the calendar script that the richCalendar tag's page loads, run without a page.
 */
public class ApucaranaRichCalendarJsTest {

	private Context contexto;
	private Scriptable escopo;

	@Before
	public void carregaScript() throws Exception {
		// Context.enter binds a context to this thread, so sai must call Context.exit on the same
		// thread.
		contexto = Context.enter();
		escopo = contexto.initStandardObjects();
		contexto.evaluateReader(escopo, new InputStreamReader(getClass().getResourceAsStream("/META-INF/resources/js/ApucaranaRichCalendar.js"), "UTF-8"), "ApucaranaRichCalendar.js", 1, null);
	}

	@After
	public void sai() {
		Context.exit();
	}

	private String lido(String texto) {
		return Context.toString(contexto.evaluateString(escopo, "var c = new ApucaranaRichCalendar(); c.parse_date('" + texto + "', '%d/%m/%y');"
				+ " c.get_formatted_date('%d/%m/%y') + ' ' + c.date.getFullYear()", "teste", 1, null));
	}

	@Test
	public void leEFormataComoDDMMYY() throws Exception {
		// 1/2/03 checks that a single-digit day and month are read and padded to 01/02/03.
		for (String data : new String[] { "05/03/24", "25/12/90", "1/2/03" }) {
			Calendar java = Util2.getCalendar(data);
			assertEquals(new SimpleDateFormat("dd/MM/yy").format(java.getTime()) + " " + java.get(Calendar.YEAR), lido(data));
		}
		String hoje = lido("");
		for (String invalida : new String[] { "31/02/24", "abc", "25/12/2024" }) {
			assertEquals(hoje, lido(invalida));
		}
	}
}
