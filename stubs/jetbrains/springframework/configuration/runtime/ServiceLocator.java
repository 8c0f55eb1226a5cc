package jetbrains.springframework.configuration.runtime;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Stand-in for the maker's service locator: static lookups handed on to the Spring context that
 * declares it as a bean.
 */
public class ServiceLocator implements BeanFactoryAware {
  private static BeanFactory ourBeanFactory;

  public void setBeanFactory(BeanFactory beanFactory) {
    ourBeanFactory = beanFactory;
  }

  public static Object getBean(String name) {
    return ourBeanFactory.getBean(name);
  }

  public static Object getOptionalBean(String name) {
    return ourBeanFactory.containsBean(name) ? ourBeanFactory.getBean(name) : null;
  }
}
