// Stand-in for the Node.js runtime library's public entry point.
#ifndef NODE_H_
#define NODE_H_
namespace node { int Start(int argc, char* argv[]); }
#endif
