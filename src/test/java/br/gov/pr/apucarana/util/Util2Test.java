/*
 * Pins Util2's text, file name, request, date and file helpers to exact outputs, including their
 * edge cases. Only the arquivos test touches disk, inside a TemporaryFolder that JUnit deletes
 * after each test.
 */
package br.gov.pr.apucarana.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

public class Util2Test {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void textos() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util2.md5("abc"));
		// Repeated spaces collapse into one. Each word is capitalized except connectors such as
		// das, dos, du, da and e, and the result ends with a space.
		assertEquals("Maria das Dores dos Santos ", Util2.formataNome("MARIA DAS  DORES DOS SANTOS"));
		assertEquals("Ana du Pont e Joao da Silva ", Util2.formataNome("ANA DU PONT E JOAO DA SILVA"));
		// As asserted, a two-letter input is upper-cased whole. In the longer text only the first
		// word keeps a capital, and R$ stays as it is.
		assertEquals("AB", Util2.formataNomePrimeiroCharMaiusculo("ab"));
		assertEquals("Total em R$", Util2.formataNomePrimeiroCharMaiusculo("TOTAL EM R$"));
		assertEquals("0012", Util2.lpad("12", "0000"));
		// The text is right-aligned in the mask and cut from the left when longer: 12 in 0000
		// gives 0012, and 12345 in 000 gives 345.
		assertEquals("345", Util2.lpad("12345", "000"));
		assertEquals(".pdf", Util2.getExtensaoContentType("application/pdf"));
		assertEquals(".xls", Util2.getExtensaoContentType("application/xls"));
		// Text/plain is answered with .rar as well.
		assertEquals(".rar", Util2.getExtensaoContentType("text/plain"));
		// The message appears twice, each time followed by CRLF, before the stack trace text.
		assertTrue(Util2.stack2string(new IllegalStateException("falhou")).startsWith("falhou\r\nfalhou\r\njava.lang.IllegalStateException"));
		assertTrue("BCDFGHJKLMNPQRSTVXZ".contains(Util2.consoante()));
		assertTrue("AEIOU".contains(Util2.vogal()));
	}

	@Test
	public void nomesDeArquivo() {
		assertEquals("JPG", Util2.getExtensaoArquivo("foto.antiga.JPG"));
		// The extension keeps its case, while the name without it comes back lower-cased.
		assertEquals("foto.antiga", Util2.removeExtensaoArquivo("Foto.Antiga.JPG"));
		assertEquals("foto.pdf", Util2.trocaExtensaoArquivo("foto.jpg", "pdf"));
		assertEquals("", Util2.getExtensaoArquivo("leiame"));
		assertEquals("", Util2.removeExtensaoArquivo("leiame"));
		// A name without a dot has no extension and an empty base, so replacing the extension
		// gives just .pdf.
		assertEquals(".pdf", Util2.trocaExtensaoArquivo("leiame", "pdf"));
	}

	@Test
	public void parametrosDaRequisicao() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertEquals("", Util2.obterStringParametros(request));
		request.addParameter("a", "1");
		request.addParameter("b", "2");
		assertEquals("?a=1&b=2", Util2.obterStringParametros(request));
	}

	@Test
	public void datas() throws Exception {
		Calendar natal = Util2.getCalendar("25/12/24");
		// The two-digit year 24 is read as 2024.
		assertEquals(new GregorianCalendar(2024, Calendar.DECEMBER, 25).getTime(), natal.getTime());
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(), Util2.getCalendar("yyyy-MM-dd", "2024-02-29").getTime());
		assertNull(Util2.getCalendar("natal"));
		// Text that doesn't match the pattern gives null rather than an exception.
		assertNull(Util2.getCalendar("yyyy-MM-dd", "25/12/24"));

		Calendar c = new GregorianCalendar(2024, Calendar.DECEMBER, 25, 13, 5, 9);
		assertEquals("25/12/2024", Util2.formataData(c));
		// The time uses the 24-hour clock with zero-padded parts, followed by a trailing space.
		assertEquals("25/12/2024 13:05:09 ", Util2.formataDataCHora(c));
		assertEquals("25 de Dezembro de 2024", Util2.formataDataPorExtenso(c));
		assertEquals("quarta-feira, 25 de dezembro de 2024", Util2.formataDataPorExtensoCDiaSemana(c));
		assertEquals("25/Dez", Util2.formataDataDiaBarraMes(c));
		// Month names are in Portuguese, written without accents, and the day is zero-padded.
		assertEquals("03 de Marco de 2025", Util2.formataDataPorExtenso(new GregorianCalendar(2025, Calendar.MARCH, 3)));
		// Dez is shortened, while Maio is written in full.
		assertEquals("03/Maio", Util2.formataDataDiaBarraMes(new GregorianCalendar(2025, Calendar.MAY, 3)));

		Calendar anoNovo = new GregorianCalendar(2025, Calendar.JANUARY, 4);
		// Order doesn't matter: 25 December to 4 January is 6 days in December plus 4, giving 10
		// in either direction.
		assertEquals(10, Util2.getDiasEntre(natal, anoNovo));
		assertEquals(10, Util2.getDiasEntre(anoNovo, natal));
	}

	@Test
	public void arquivos() throws Exception {
		byte[] conteudo = "conteudo do arquivo".getBytes("UTF-8");
		File original = new File(pasta.getRoot(), "original.txt");
		Util2.saveFile(original.getPath(), conteudo);
		assertArrayEquals(conteudo, Files.readAllBytes(original.toPath()));

		File copia = new File(pasta.getRoot(), "nova/pasta/copia.txt");
		// CopyFile creates the missing nova/pasta folders and returns true.
		assertTrue(Util2.copyFile(original.getPath(), copia.getPath()));
		assertArrayEquals(conteudo, Files.readAllBytes(copia.toPath()));

		// A missing source gives false instead of throwing.
		assertFalse(Util2.copyFile(new File(pasta.getRoot(), "ausente.txt").getPath(), new File(pasta.getRoot(), "outra.txt").getPath()));
	}
}
