/**
 * ApucaranaRichCalendar: the calendar that the richCalendar tag's script opens under its date field.
 * Only the members that the generated script uses: language, parse_date, show_at_element,
 * get_formatted_date, hide, user_onchange_handler and user_onautoclose_handler.
 */
function ApucaranaRichCalendar() {
	this.language = 'pt';
	this.user_onchange_handler = null;
	this.user_onautoclose_handler = null;
	this.date = ApucaranaRichCalendar.hoje();
	this.mes = this.date.getMonth();
	this.ano = this.date.getFullYear();
	this.caixa = null;
	this.fecha_ao_clicar_fora = null;
}

ApucaranaRichCalendar.nomes = {
	pt: {
		meses: ['Janeiro', 'Fevereiro', 'Mar\u00e7o', 'Abril', 'Maio', 'Junho', 'Julho', 'Agosto', 'Setembro', 'Outubro', 'Novembro', 'Dezembro'],
		dias: ['D', 'S', 'T', 'Q', 'Q', 'S', 'S']
	}
};

ApucaranaRichCalendar.hoje = function () {
	var agora = new Date();
	return new Date(agora.getFullYear(), agora.getMonth(), agora.getDate());
};

ApucaranaRichCalendar.dois_digitos = function (n) {
	return (n < 10 ? '0' : '') + n;
};

/**
 * Reads text in format (%d, %m, %y of two digits); a text that is empty or not such a date leaves
 * today. The year falls within 80 years before and 20 after this one, as dd/MM/yy does in Java.
 */
ApucaranaRichCalendar.prototype.parse_date = function (text, format) {
	var ordem = [];
	var padrao = format.replace(/[.*+?^${}()|[\]\\\/]/g, '\\$&').replace(/%([dmy])/g, function (m, campo) {
		ordem.push(campo);
		return campo == 'y' ? '(\\d{2})' : '(\\d{1,2})';
	});
	var partes = new RegExp('^' + padrao + '$').exec(text || '');
	if (!partes) return;
	var valores = {};
	for (var i = 0; i < ordem.length; i++) valores[ordem[i]] = parseInt(partes[i + 1], 10);
	var atual = new Date().getFullYear();
	var ano = atual - atual % 100 + valores.y;
	if (ano >= atual + 20) ano -= 100;
	else if (ano < atual - 80) ano += 100;
	var data = new Date(ano, valores.m - 1, valores.d);
	if (data.getFullYear() != ano || data.getMonth() != valores.m - 1 || data.getDate() != valores.d) return;
	this.date = data;
	this.mes = data.getMonth();
	this.ano = ano;
};

ApucaranaRichCalendar.prototype.get_formatted_date = function (format) {
	var d = this.date;
	return format.replace('%d', ApucaranaRichCalendar.dois_digitos(d.getDate()))
		.replace('%m', ApucaranaRichCalendar.dois_digitos(d.getMonth() + 1))
		.replace('%y', ApucaranaRichCalendar.dois_digitos(d.getFullYear() % 100));
};

/**
 * Opens the box at the element's left edge, under it: the position that 'adj_left-top', the only
 * one the tag asks for, names.
 */
ApucaranaRichCalendar.prototype.show_at_element = function (element, posicao) {
	var cal = this;
	var r = element.getBoundingClientRect();
	cal.caixa = document.createElement('div');
	cal.caixa.className = 'apucaranaRichCalendar';
	cal.caixa.style.cssText = 'position:absolute;z-index:1000;background:#fff;border:1px solid #888;padding:2px;font:12px sans-serif;'
		+ 'left:' + (r.left + window.pageXOffset) + 'px;top:' + (r.bottom + window.pageYOffset) + 'px';
	document.body.appendChild(cal.caixa);
	cal.caixa.onclick = function (e) {
		var alvo = e.target;
		if (alvo.getAttribute('data-dia')) {
			cal.date = new Date(cal.ano, cal.mes, parseInt(alvo.getAttribute('data-dia'), 10));
			if (cal.user_onchange_handler) cal.user_onchange_handler(cal, 'day');
		} else if (alvo.getAttribute('data-mes')) {
			var mes = new Date(cal.ano, cal.mes + parseInt(alvo.getAttribute('data-mes'), 10), 1);
			cal.mes = mes.getMonth();
			cal.ano = mes.getFullYear();
			cal.desenha();
			if (cal.user_onchange_handler) cal.user_onchange_handler(cal, 'month');
		}
	};
	cal.desenha();
	cal.fecha_ao_clicar_fora = function (e) {
		if (cal.caixa && !cal.caixa.contains(e.target)) {
			cal.hide();
			if (cal.user_onautoclose_handler) cal.user_onautoclose_handler(cal);
		}
	};
	document.addEventListener('mousedown', cal.fecha_ao_clicar_fora, true);
};

ApucaranaRichCalendar.prototype.desenha = function () {
	var cal = this;
	var nomes = ApucaranaRichCalendar.nomes[cal.language] || ApucaranaRichCalendar.nomes.pt;
	var html = '<table style="border-collapse:collapse;text-align:center"><tr>'
		+ '<td data-mes="-1" style="cursor:pointer">&lsaquo;</td>'
		+ '<td colspan="5"><b>' + nomes.meses[cal.mes] + ' ' + cal.ano + '</b></td>'
		+ '<td data-mes="1" style="cursor:pointer">&rsaquo;</td></tr><tr>';
	for (var s = 0; s < 7; s++) html += '<th>' + nomes.dias[s] + '</th>';
	html += '</tr><tr>';
	var inicio = new Date(cal.ano, cal.mes, 1).getDay();
	var total = new Date(cal.ano, cal.mes + 1, 0).getDate();
	var hoje = ApucaranaRichCalendar.hoje().getTime();
	for (var c = 0; c < inicio; c++) html += '<td></td>';
	for (var dia = 1; dia <= total; dia++, c++) {
		if (c > 0 && c % 7 == 0) html += '</tr><tr>';
		var data = new Date(cal.ano, cal.mes, dia).getTime();
		html += '<td data-dia="' + dia + '" style="cursor:pointer;padding:1px 3px;'
			+ (data == cal.date.getTime() ? 'background:#36c;color:#fff;' : data == hoje ? 'font-weight:bold;' : '') + '">' + dia + '</td>';
	}
	cal.caixa.innerHTML = html + '</tr></table>';
};

ApucaranaRichCalendar.prototype.hide = function () {
	document.removeEventListener('mousedown', this.fecha_ao_clicar_fora, true);
	if (this.caixa && this.caixa.parentNode) this.caixa.parentNode.removeChild(this.caixa);
	this.caixa = null;
};
