// Stand-in for the Node.js runtime library "node": node::Start runs the machine's
// `node` with the same arguments as a child process that ends with the JVM, and waits for it.
#include "node.h"
#include <errno.h>
#include <signal.h>
#include <sys/prctl.h>
#include <sys/wait.h>
#include <unistd.h>
#include <vector>

namespace node {
int Start(int argc, char* argv[]) {
  std::vector<char*> a(argv, argv + (argc > 0 ? argc : 0));
  if (a.empty()) a.push_back((char*)"node");
  a.push_back(nullptr);
  pid_t pid = fork();
  if (pid < 0) return -1;
  if (pid == 0) {
    prctl(PR_SET_PDEATHSIG, SIGKILL);
    execvp("node", a.data());
    _exit(127);
  }
  int st;
  while (waitpid(pid, &st, 0) < 0) if (errno != EINTR) return -1;
  return WIFEXITED(st) ? WEXITSTATUS(st) : -1;
}
}
