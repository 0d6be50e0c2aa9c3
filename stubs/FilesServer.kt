// Stand-in for the files server (Google Drive's files API): on 127.0.0.1 and a free port it serves
// the bytes of each file in a folder by its id, the last part of the path, and 404 for an unknown id.
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class FilesServer(folder: File) : Closeable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val baseUrl = "http://127.0.0.1:" + server.address.port + "/files/"

    init {
        server.createContext("/files/") { exchange ->
            val file = File(folder, File(exchange.requestURI.path).name)
            if (file.isFile) {
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { file.inputStream().copyTo(it) }
            } else {
                exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
