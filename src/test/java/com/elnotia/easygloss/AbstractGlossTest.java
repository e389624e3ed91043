/*
 * Tests drive the library only through its static entry points apply, applyStatic and invoke,
 * using the nested fixture classes below, whose members carry the Gloss annotation. Each test
 * builds its fixture, makes one or more calls, then asserts on fields or on a call log. Statics
 * and Constants keep their static fields between tests, so each is used by only one test.
 */
package com.elnotia.easygloss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.elnotia.easygloss.footnotes.Footnote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * One test a job of the library, each also covering the rules that job rests on.
 */
public class AbstractGlossTest {

  @Retention(RetentionPolicy.RUNTIME)
  @interface Gloss {
    String value() default "";
  }

  static class Base {
    @Gloss private String inherited;

    String inherited() {
      return inherited;
    }
  }

  /**
   * Field types are chosen to probe matching: a String value leaves number (Integer) null, and the
   * int 7 fills count but not boxedCount.
   */
  static class Bean extends Base {
    @Gloss Object anything;
    @Gloss Integer number;
    @Gloss("other") String other;
    @Gloss int count;
    @Gloss Integer boxedCount;
    String named;
    String prop;
    boolean open;

    @Gloss void setNamed(String named) {
      this.named = named;
    }

    @Gloss String getProp() {
      return prop;
    }

    void setProp(String prop) {
      this.prop = prop;
    }

    @Gloss boolean isOpen() {
      return open;
    }

    void setOpen(boolean open) {
      this.open = open;
    }
  }

  static class Statics {
    @Gloss static String shared;
    @Gloss static int level;
    static String viaSetter;
    /**
     * An instance member, which applyStatic is expected to skip rather than report as a failure.
     */
    @Gloss String own;

    @Gloss static void setViaSetter(String value) {
      viaSetter = value;
    }
  }

  /**
   * For the argument 3, only number runs: Number accepts an Integer, text takes a String, counted
   * returns int, plain lacks Gloss, and none takes no argument, so the log gets "number 3".
   */
  static class Calls {
    List<String> log = new ArrayList<String>();

    @Gloss void number(Number value) {
      log.add("number " + value);
    }

    @Gloss void text(String value) {
      log.add("text");
    }

    @Gloss int counted(Integer value) {
      log.add("counted");
      return value;
    }

    void plain(Integer value) {
      log.add("plain");
    }

    @Gloss void none() {
      log.add("none");
    }
  }

  static class Overriding extends Calls {
    /**
     * The log holds only "override", so the annotated method runs once through dynamic dispatch,
     * not once more as the Calls version.
     */
    @Gloss @Override void none() {
      log.add("override");
    }
  }

  /**
   * Holds two failing targets between two working ones, to show that failures are collected and
   * the other targets are still written.
   */
  static class Faulty {
    @Gloss String first;
    String last;

    @Gloss void setBroken(String value) {
      throw new IllegalStateException("broken");
    }

    @Gloss void setLast(String value) {
      last = value;
    }

    @Gloss String getOrphan() {
      return null;
    }
  }

  static class Constants {
    /**
     * A static final field cannot be written reflectively, which yields the only failure here
     * while open is still set.
     */
    @Gloss static final Object FIXED = new Object();
    @Gloss static Object open;
  }

  @Test
  public void applyWritesFieldsSettersAndGetterSettersThatHoldTheValue() {
    Bean bean = new Bean();
    AbstractGloss.apply(Gloss.class, bean, "text");

    assertEquals("text", bean.inherited());
    assertEquals("text", bean.anything);
    assertEquals("text", bean.other);
    assertEquals("text", bean.named);
    assertEquals("text", bean.prop);
    assertNull(bean.number);
  }

  @Test
  public void applyPrimitiveWritesOnlyTargetsOfThatPrimitive() {
    Bean bean = new Bean();
    AbstractGloss.apply(Gloss.class, bean, 7);
    AbstractGloss.apply(Gloss.class, bean, true);

    assertEquals(7, bean.count);
    assertNull(bean.boxedCount);
    assertNull(bean.anything);
    assertTrue(bean.open);
  }

  @Test
  public void applyStaticWritesStaticTargetsAndSkipsInstanceOnes() {
    AbstractGloss.applyStatic(Gloss.class, Statics.class, "shared");
    AbstractGloss.applyStatic(new Footnote(Gloss.class), Statics.class, 3);

    assertEquals("shared", Statics.shared);
    assertEquals("shared", Statics.viaSetter);
    assertEquals(3, Statics.level);
  }

  @Test
  public void invokeCallsVoidMethodsWhoseParametersAcceptTheArguments() {
    Calls calls = new Calls();
    AbstractGloss.invoke(new Footnote(Gloss.class), calls, 3);
    AbstractGloss.invoke(Gloss.class, calls);

    assertEquals(Arrays.asList("number 3", "none"), calls.log);
    Overriding overriding = new Overriding();
    AbstractGloss.invoke(Gloss.class, overriding);
    assertEquals(Arrays.asList("override"), overriding.log);
    assertThrows(NullPointerException.class,
        () -> AbstractGloss.invoke(Gloss.class, calls, (Object) null));
  }

  @Test
  public void annotationValueSelectsOnlyEqualAnnotations() throws Exception {
    Gloss other = Bean.class.getDeclaredField("other").getAnnotation(Gloss.class);
    Bean bean = new Bean();
    AbstractGloss.apply(other, bean, "only");

    assertEquals("only", bean.other);
    assertNull(bean.anything);
    assertNull(bean.named);
  }

  @Test
  public void failuresAreReportedTogetherAfterEveryTargetIsTried() {
    Faulty faulty = new Faulty();
    GlossApplicationError error = assertThrows(GlossApplicationError.class,
        () -> AbstractGloss.apply(Gloss.class, faulty, "value"));

    // Failures appear in the order the library met them, joined as a list: the getter with no
    // setter, then the setter that threw.
    assertEquals("[java.lang.NoSuchMethodException: Cannot find corresponding setter for getOrphan"
        + " in class " + Faulty.class.getName() + ", java.lang.reflect.InvocationTargetException]",
        error.getMessage());
    assertEquals("value", faulty.first);
    assertEquals("value", faulty.last);

    error = assertThrows(GlossApplicationError.class,
        () -> AbstractGloss.applyStatic(Gloss.class, Constants.class, "value"));
    assertTrue(error.getMessage().startsWith("[java.lang.IllegalAccessException"));
    assertFalse(error.getMessage().contains(", "));
    assertEquals("value", Constants.open);

    // A null value or a null target raises NullPointerException directly rather than a collected
    // GlossApplicationError.
    assertThrows(NullPointerException.class,
        () -> AbstractGloss.apply(Gloss.class, faulty, (Object) null));
    assertThrows(NullPointerException.class,
        () -> AbstractGloss.apply(Gloss.class, null, "value"));
  }
}
