import com.elnotia.easygloss.AbstractGloss;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A single-file program that runs the library on a small class. After building, run it with
 * java -cp target/classes example/Example.java
 */
public class Example {

  @Retention(RetentionPolicy.RUNTIME)
  @interface Config {}

  static class Server {
    @Config private String host;
    @Config static int port;
    private String name;

    @Config void setName(String name) {
      this.name = name;
    }

    @Config void start(String greeting) {
      System.out.println("start(\"" + greeting + "\") called on " + name + ":" + port);
    }
  }

  public static void main(String[] args) {
    Server server = new Server();
    AbstractGloss.apply(Config.class, server, "localhost");
    // port is static, so it is written through the class rather than the instance.
    AbstractGloss.applyStatic(Config.class, Server.class, 8080);
    System.out.println("host = " + server.host + ", name = " + server.name
        + ", port = " + Server.port);
    AbstractGloss.invoke(Config.class, server, "hello");
  }
}
