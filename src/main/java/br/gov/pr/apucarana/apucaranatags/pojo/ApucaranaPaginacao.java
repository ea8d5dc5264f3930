package br.gov.pr.apucarana.apucaranatags.pojo;

/**
 * Page numbers start at 1; all derived values assume pagina >= 1.
 */
public class ApucaranaPaginacao {
	private long totalReg;
	private int regPPag;
	private int pagina;

	public long getTotalReg() {
		return totalReg;
	}

	public void setTotalReg(long totalReg) {
		this.totalReg = totalReg;
	}

	public int getRegPPag() {
		return regPPag;
	}

	public void setRegPPag(int regPPag) {
		this.regPPag = regPPag;
	}

	public int getPagina() {
		return pagina;
	}

	public void setPagina(int pagina) {
		this.pagina = pagina;
	}
	

	public int getTotalPag() {		
		// Integer division; a regPPag of zero throws ArithmeticException.
		// A partial last page adds one, and no records still give one page.
		// Example: 31 records at 15 per page gives 2 + 1 = 3; 30 records give 2.
		int totalPag = (int) (getTotalReg() / getRegPPag());
		return getTotalReg() % getRegPPag() == 0 && totalPag > 0 ? totalPag : totalPag + 1;
	}
	
	public int getPrimRegPag(){
		// One-based index. Example: page 2 at 15 per page gives 16.
		return  ((getPagina() - 1) * getRegPPag() + 1);
	}
	
	public int getUltRegPag(){
		// Example: page 2 at 15 per page gives 30 unless it is the last page.
		return (int) (isUltimaPagina() ? getTotalReg() : (getPagina() * getRegPPag()));
	}
	
	public boolean isPrimeiraPagina(){
		return getPagina() == 1;
	}
	
	public boolean isUltimaPagina(){
		return getPagina() == getTotalPag();
	}
}
