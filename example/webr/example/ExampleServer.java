/*
 * Starts an embedded Jetty server that answers GET requests at the root with ExamplePage. Each
 * request first passes through the BaseApplication filter, which binds it to the thread so that
 * local resource URLs can take its context path. It then reaches Jersey's servlet, which holds
 * ExampleResource.
 */
package webr.example;

import java.net.InetSocketAddress;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import webr.framework.controller.BaseApplication;

/**
 * Serves ExamplePage on localhost, port 8080 or the system property port.
 */
public class ExampleServer {

  public static void main(String[] args) throws Exception {
    // The context is not kept in a variable. Creating it is enough to build the beans its XML
    // declares before any request arrives.
    new ClassPathXmlApplicationContext("exampleTemplates.xml");

    ServletContextHandler handler = new ServletContextHandler();
    // The filter is mapped to every path for REQUEST dispatches, so it wraps the servlet below on
    // each incoming request.
    handler.addFilter(BaseApplication.class, "/*", EnumSet.of(DispatcherType.REQUEST));
    handler.addServlet(new ServletHolder(new ServletContainer(new ResourceConfig(ExampleResource.class))), "/*");

    // Integer.getInteger gives 8080 when the port property is unset or is not a parsable integer.
    Server server = new Server(new InetSocketAddress("localhost", Integer.getInteger("port", 8080)));
    server.setHandler(handler);
    server.start();
    // join blocks main until the server stops.
    server.join();
  }

  @Path("/")
  public static class ExampleResource {

    @GET
    public Response page() {
      return new ExamplePage().render();
    }
  }
}
