// Stand-in for the app's Node.js backend: serves 127.0.0.1:6493 from catalog.json.
const http = require('http'), fs = require('fs'), path = require('path');
const songs = JSON.parse(fs.readFileSync(path.join(__dirname, 'catalog.json'), 'utf8'));
const PAGE = 10;

function dec(s) {
  s = String(s || '').replace(/\+/g, ' ');
  try { return decodeURIComponent(s); } catch (e) { return s; }
}

function search(h) {
  const q = dec(h.q).trim().toLowerCase();
  const p = Math.max(1, parseInt(h.p, 10) || 1);
  return songs
    .filter(s => !q || s.title.toLowerCase().includes(q) || s.artist.toLowerCase().includes(q))
    .slice((p - 1) * PAGE, p * PAGE)
    .map(s => ({ id: s.id, title: s.title, artist: s.artist, pic: 'http://localhost:6493/pic/' + s.id }));
}

function wav(i) {
  const n = 8000, b = Buffer.alloc(44 + n), f = 220 + 20 * i;
  b.write('RIFF', 0); b.writeUInt32LE(36 + n, 4); b.write('WAVEfmt ', 8);
  b.writeUInt32LE(16, 16); b.writeUInt16LE(1, 20); b.writeUInt16LE(1, 22);
  b.writeUInt32LE(n, 24); b.writeUInt32LE(n, 28); b.writeUInt16LE(1, 32); b.writeUInt16LE(8, 34);
  b.write('data', 36); b.writeUInt32LE(n, 40);
  for (let k = 0; k < n; k++) b[44 + k] = Math.round(128 + 100 * Math.sin(2 * Math.PI * f * k / n));
  return b;
}

function bmp(i) {
  const w = 16, size = 54 + w * w * 3, b = Buffer.alloc(size);
  b.write('BM', 0); b.writeUInt32LE(size, 2); b.writeUInt32LE(54, 10);
  b.writeUInt32LE(40, 14); b.writeInt32LE(w, 18); b.writeInt32LE(w, 22);
  b.writeUInt16LE(1, 26); b.writeUInt16LE(24, 28); b.writeUInt32LE(w * w * 3, 34);
  const c = [(i * 67) % 256, (i * 131 + 40) % 256, (i * 29 + 90) % 256];
  for (let k = 54; k < size; k += 3) { b[k] = c[0]; b[k + 1] = c[1]; b[k + 2] = c[2]; }
  return b;
}

http.createServer((req, res) => {
  const u = req.url.split('?')[0], m = u.match(/^\/(song|pic)\/([^/]+)$/);
  const send = (code, type, body) => { res.writeHead(code, { 'Content-Type': type }); res.end(body); };
  if (req.method !== 'GET') return send(404, 'text/plain', 'not found');
  if (u === '/searchkw' || u === '/searchy') return send(200, 'application/json', JSON.stringify(search(req.headers)));
  const i = m ? songs.findIndex(s => s.id === dec(m[2])) : -1;
  if (i < 0) return send(404, 'text/plain', 'not found');
  if (m[1] === 'song') send(200, 'audio/wav', wav(i));
  else send(200, 'image/bmp', bmp(i));
}).listen(6493, '127.0.0.1');
