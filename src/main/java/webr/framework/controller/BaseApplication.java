/*
 * A servlet filter that stores the request in a thread-local only while the rest of the chain
 * runs. Code further down the stack, such as UrlUtil's local URLs, can then read the request
 * without it being passed along.
 */
package webr.framework.controller;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Binds the request it filters to the current thread while the rest of the chain handles it.
 */
public class BaseApplication implements Filter {
  private static final ThreadLocal<HttpServletRequest> ourRequest = new ThreadLocal<HttpServletRequest>();

  /**
   * Null on any thread that is not inside doFilter, for example after the chain has returned.
   */
  public static HttpServletRequest getRequest() {
    return ourRequest.get();
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    // The cast means a request that is not an HttpServletRequest fails here with
    // ClassCastException.
    ourRequest.set((HttpServletRequest) request);
    try {
      chain.doFilter(request, response);
    } finally {
      // Removed in finally so that a pooled thread never keeps this request for its next job, even
      // when the chain throws.
      ourRequest.remove();
    }
  }

  public void init(FilterConfig filterConfig) {
  }

  public void destroy() {
  }
}
