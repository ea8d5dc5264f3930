/*
 * Bean shown by the grid tag. Each ApucaranaGridColumn getter becomes a column, placed by its
 * ordem, and the value of the id getter is appended to the editar and excluir URLs of the class
 * annotation. The date getters return text while their setters take a Calendar, so the grid shows
 * formatted dates.
 */
package br.gov.pr.apucarana.exemplo;

import br.gov.pr.apucarana.apucaranatags.annotations.ApucaranaGrid;
import br.gov.pr.apucarana.apucaranatags.annotations.ApucaranaGridColumn;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dates are shown as dd/mm/yy, the format of the richCalendar tag's field, so the form takes them back as they are.
 */
@ApucaranaGrid(editarAction = "ServletController?action=editar&codigo=", excluirAction = "ServletController?action=excluir&codigo=")
public class Pessoa {
	private int codigo;
	private String nome;
	private Calendar nascimento;
	private Calendar cadastro;
	/**
	 * Starts as an empty string rather than null, so getArquivo returns "" until a file is saved.
	 */
	private String arquivo = "";

	private static String formata(Calendar data) {
		// Null gives ""; otherwise the day, month and year each take two digits, e.g. 5 March 2024
		// becomes 05/03/24. A new formatter is built on each call because SimpleDateFormat is not
		// thread-safe.
		return data == null ? "" : new SimpleDateFormat("dd/MM/yy").format(data.getTime());
	}

	@ApucaranaGridColumn(titulo = "C&oacute;digo", ordem = 1, id = true)
	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	@ApucaranaGridColumn(titulo = "Nome", ordem = 2)
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	@ApucaranaGridColumn(titulo = "Nascimento", ordem = 3)
	public String getNascimento() {
		return formata(nascimento);
	}
	public void setNascimento(Calendar nascimento) {
		this.nascimento = nascimento;
	}
	@ApucaranaGridColumn(titulo = "Cadastro", ordem = 4)
	public String getCadastro() {
		return formata(cadastro);
	}
	public void setCadastro(Calendar cadastro) {
		this.cadastro = cadastro;
	}
	@ApucaranaGridColumn(titulo = "Arquivo", ordem = 5)
	public String getArquivo() {
		return arquivo;
	}
	public void setArquivo(String arquivo) {
		this.arquivo = arquivo;
	}
}
