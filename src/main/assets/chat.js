// The chat pages (index.html, index2.html) load this script; the room's chat views feed them lines through
// javascript: urls.
function list() { return document.getElementById('list'); }
function add(html) {
  var d = document.createElement('div');
  d.className = 'item';
  d.innerHTML = html;
  list().appendChild(d);
  while (list().childNodes.length > 200) list().removeChild(list().firstChild);
  window.scrollTo(0, document.body.scrollHeight);
}
function appendItem(html) { add(html); }
function appendItem2(who, what) { add(who + what); }
function appendNotice(html) { add(html); }
function appendCaitiao(html) {
  add(html.replace(/<number>(\d+)<number>/g, '<span class="caitiao">放了$1个彩条</span>'));
}
function clear() { list().innerHTML = ''; }
// Taps on names and on notice links go back to the app.
document.addEventListener('click', function (e) {
  for (var t = e.target; t && t !== document; t = t.parentNode) {
    if (t.getAttribute && t.getAttribute('android_user_id')) {
      android.personClick(parseInt(t.getAttribute('android_user_id'), 10), t.textContent);
      return;
    }
    if (t.getAttribute && t.getAttribute('android_notice_code')) {
      android.noticeClick(parseInt(t.getAttribute('android_notice_code'), 10));
      return;
    }
  }
});
window.onload = function () { android.onReady(document.body.clientWidth); };
