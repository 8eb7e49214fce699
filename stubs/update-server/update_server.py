#!/usr/bin/env python3
"""Stand-in for SeeMe's update server (the outside host that SeeMeUpdateManager asks
for the latest editor version; it can't be reached here).

It serves ONE version file, given on the command line, under every GET path,
e.g. http://localhost:8765/version.properties (the default of the setting
Update/url read by seeme.io.SeeMeUpdateManager). The file is re-read on each
request, so it may be edited while the server runs. Format (java.util.Properties):

    version=1.2.0
    download=http://localhost:8765/download.html   (optional)

Usage: python3 update_server.py VERSION_FILE [PORT]   (PORT defaults to 8765)
"""
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


def main():
    if len(sys.argv) < 2:
        sys.stderr.write(__doc__)
        sys.exit(2)
    version_file = sys.argv[1]
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8765

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            try:
                with open(version_file, 'rb') as f:
                    body = f.read()
            except OSError as e:
                self.send_error(404, str(e))
                return
            self.send_response(200)
            self.send_header('Content-Type', 'text/plain; charset=ISO-8859-1')
            self.send_header('Content-Length', str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    server = HTTPServer(('localhost', port), Handler)
    print('update server stand-in: serving %s on http://localhost:%d/' % (version_file, server.server_port),
          flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
