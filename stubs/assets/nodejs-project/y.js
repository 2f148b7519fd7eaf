// Stand-in for the backend's other engine: the same server.
require('./g.js');
