/*
 * Stands in for the host server that loads this plug-in, kept in stubs/ because the host is not
 * part of this module. It loads the host's stand-in context and the plug-in's context beneath it,
 * and serves every bean whose class carries @Manager as a JAX-RS resource (Jersey on the JDK HTTP
 * server, Jackson for JSON) at http://localhost:PORT/, the port from the system property
 * "port" (default 8080), until it is stopped.
 */
package com.pb.spectrum.platform.server.host;

import com.g1.dcg.manager.Manager;

import java.net.URI;

import com.sun.net.httpserver.HttpServer;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class HostServer {

    public static final String HOST_CONTEXT = "host-context.xml";
    public static final String PLUGIN_CONTEXT = "smartdq-matching-context.xml";

    private final ConfigurableApplicationContext pluginContext;
    private final HttpServer httpServer;

    public HostServer(int port) {
        ClassPathXmlApplicationContext hostContext = new ClassPathXmlApplicationContext(HOST_CONTEXT);
        pluginContext = new ClassPathXmlApplicationContext(new String[] {PLUGIN_CONTEXT}, hostContext);
        ResourceConfig resourceConfig = new ResourceConfig().register(JacksonFeature.class);
        for (Object bean : pluginContext.getBeansWithAnnotation(Manager.class).values()) {
            resourceConfig.register(bean);
        }
        httpServer = JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"), resourceConfig);
    }

    public ConfigurableApplicationContext getPluginContext() {
        return pluginContext;
    }

    public void stop() {
        httpServer.stop(0);
        pluginContext.close();
        ((ConfigurableApplicationContext) pluginContext.getParent()).close();
    }

    public static void main(String[] args) {
        int port = Integer.getInteger("port", 8080);
        HostServer hostServer = new HostServer(port);
        Runtime.getRuntime().addShutdownHook(new Thread(hostServer::stop));
        System.out.println("Serving the matching services at http://localhost:" + port + "/");
    }
}
