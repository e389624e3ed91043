/*
 * Injects a value into the annotated members of an object or class, and calls annotated methods
 * with given arguments, all through reflection. Every apply or applyStatic overload goes through
 * internalApply. That method walks the class and its superclasses to collect three kinds of
 * members: annotated fields whose type accepts the value, annotated setters that take it, and the
 * setters paired with annotated getters of that exact type. The caller writes the collected fields
 * before it calls the setters, gathers checked reflection failures in a list, and reports them
 * together as one GlossApplicationError at the end. Overloads taking an Annotation or an
 * annotation type wrap it in a Footnote and delegate, and primitive overloads match members by the
 * exact primitive type.
 */
package com.elnotia.easygloss;

import com.elnotia.easygloss.footnotes.Footnote;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds static helpers plus two abstract instance methods. A subclass supplies apply(Object) and
 * applyStatic(Class), while the static overloads can be called without any instance.
 */
public abstract class AbstractGloss {

  /**
   * Protected, so only subclasses and classes in this package can call it; the class is abstract,
   * so it is never instantiated directly.
   */
  protected AbstractGloss() {}

  /**
   * Fills fields and setters with the members of instanceClass to write for a value of
   * injectionClass, and writes nothing itself. For each annotated getter with no matching setter
   * it appends a NoSuchMethodException to exceptions. All three lists are output parameters owned
   * by the caller. A missing setter does not stop the search, so the caller still injects
   * everything else that was found.
   */
  private static void internalApply(Footnote annotation, Class instanceClass,
      Class injectionClass, List<Exception> exceptions, List<Field> fields, List<Method> setters) {
    // Both checks run before any reflection, so the message names the null argument;
    // injectionClass is not checked because every caller takes it from a non-null value or a
    // primitive class literal.
    if (annotation == null) {
      throw new NullPointerException("Annotation cannot be null");
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    // Clearing first makes the result independent of what the caller's list held. A field is kept
    // when its declared type is a supertype of injectionClass: an Object or CharSequence field is
    // kept for a String value, but an Integer field is dropped for int.class.
    fields.clear();
    fields.addAll(filter(findFields(instanceClass, annotation), injectionClass));

    // The annotated methods are looked up once and shared by the setter and getter filters, so the
    // hierarchy is walked only once for methods.
    List<Method> methods = findMethods(instanceClass, annotation);

    setters.clear();
    // Annotated setters enter the list first, so they run before any setter reached through a
    // getter.
    setters.addAll(filterSetters(methods, injectionClass));

    // Getters must return exactly injectionClass. For a String value a getter returning
    // CharSequence is not paired, unlike fields and setters, which accept supertypes.
    List<Method> getters = filterGetters(methods, injectionClass);
    for (Method getter : getters) {
      // The paired setter is found by name and exact parameter type, and need not carry the
      // annotation itself; an annotated getEnabled() returning boolean leads to
      // setEnabled(boolean).
      Method setter = findSetter(instanceClass, getter);
      // A getter without a setter only records an error and the loop carries on, so one unpaired
      // getter does not block the others.
      if (setter == null) {
        exceptions.add(new NoSuchMethodException("Cannot find corresponding setter for "
            + getter.getName() + " in class " + instanceClass.getName()));
      } else if (!setters.contains(setter)) {
        // A setter that is annotated itself is already in the list and is written once.
        setters.add(setter);
      }
    }
  }

  /**
   * Joins every collected exception, in order, into one message and throws it as
   * GlossApplicationError; an empty list returns without effect. For two exceptions e1 and e2 the
   * message is "[" + e1 + ", " + e2 + "]", where each part is the exception's toString, that is
   * its class name and message.
   */
  private static void rethrowExceptions(List<Exception> exceptions) {
    if (exceptions.size() > 0) {
      StringBuilder message = new StringBuilder();
      for (Exception e: exceptions) {
        // The first element opens the bracket instead of adding a separator, so the text never
        // starts with a comma.
        if (message.length() > 0) {
          message.append(", ");
        } else {
          message.append("[");
        }
        message.append(e);
      }
      message.append("]");
      throw new GlossApplicationError(message.toString());
    }
  }

  /**
   * Writes injection into the static annotated members of instanceClass and its superclasses.
   * Matching uses the runtime class of injection, so a boxed Integer passed here matches Integer,
   * Number or Object members but never an int field; the int overload covers that case. Instance
   * members found by internalApply are skipped without an error.
   */
  public static void applyStatic(Footnote annotation, Class instanceClass, Object injection) {
    // injection is checked here because its class is needed below; a null annotation is rejected
    // inside internalApply.
    if (injection == null) {
      throw new NullPointerException("Cannot inject a null value");
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    // After this call any missing-setter errors are already in exceptions, before the writing
    // starts.
    internalApply(annotation, instanceClass, injection.getClass(), exceptions, fields, setters);

    for (Field field : fields) {
      // Non-static fields match too but are left alone, because there is no instance to write them
      // on.
      if (Modifier.isStatic(field.getModifiers())) {
        try {
          // setAccessible lets private and protected members be written; the flag stays set on
          // this Field object after the call.
          if (!field.isAccessible()) {
            field.setAccessible(true);
          }
          // For a static field the target argument is ignored, so null is passed.
          field.set(null, injection);
        } catch (IllegalAccessException e) {
          // Caught failures are collected so the remaining fields and setters are still written.
          // Unchecked exceptions such as IllegalArgumentException are not caught and end the call
          // at once.
          exceptions.add(e);
        }
      }
    }

    // Setters run only after all fields are written, so a setter that reads an injected field sees
    // the new value.
    for (Method setter : setters) {
      // Paired setters are looked up regardless of modifiers, so a non-static setter paired with
      // an annotated getter is skipped here as well.
      if (Modifier.isStatic(setter.getModifiers())) {
        try {
          if (!setter.isAccessible()) {
            setter.setAccessible(true);
          }
          setter.invoke(null, injection);
        } catch (InvocationTargetException e) {
          exceptions.add(e);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    // Throws only after every member has been tried, so one failure still leaves the other members
    // written.
    rethrowExceptions(exceptions);
  }

  /**
   * Checks both arguments before wrapping, so a null annotation never reaches the Footnote
   * constructor; injection is checked by the overload called below.
   */
  public static void applyStatic(Annotation annotation, Class instanceClass, Object injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotation), instanceClass, injection);
  }

  /**
   * Builds the Footnote from the annotation type instead of from an annotation instance, then
   * follows the same path.
   */
  public static void applyStatic(Class<? extends Annotation> annotationType,
      Class instanceClass, Object injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotationType), instanceClass, injection);
  }

  /**
   * Writes injection into the annotated fields and setters of instance, found in its class and all
   * its superclasses. Members are searched on instance.getClass(), so a field declared in a
   * subclass is found even when the caller holds the object as a superclass type.
   */
  public static void apply(Footnote annotation, Object instance, Object injection) {
    if (injection == null) {
      throw new NullPointerException("Cannot inject a null value");
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instance.getClass(), injection.getClass(),
        exceptions, fields, setters);

    // No modifier test is made here, so static fields found on the instance's class are written
    // too; Field.set ignores the instance argument for them.
    for (Field field : fields) {
      try {
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        field.set(instance, injection);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    // Annotated setters are invoked first, then those paired with getters, each once because
    // internalApply drops repeats.
    for (Method setter : setters) {
      try {
        if (!setter.isAccessible()) {
          setter.setAccessible(true);
        }
        // Method.invoke dispatches on the runtime class, so a setter found in a superclass still
        // runs any override declared in the instance's class.
        setter.invoke(instance, injection);
      } catch (InvocationTargetException e) {
        exceptions.add(e);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    // With no errors this returns normally; otherwise every collected failure comes back in one
    // GlossApplicationError.
    rethrowExceptions(exceptions);
  }

  /**
   * Null checks happen here so the message does not come from deeper code; the injection value is
   * checked by the Footnote overload.
   */
  public static void apply(Annotation annotation, Object instance, Object injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotation), instance, injection);
  }

  /**
   * Delegates with a Footnote built from the annotation type; members are then matched by
   * Footnote.matches, as in the other overloads.
   */
  public static void apply(Class<? extends Annotation> annotationType,
      Object instance, Object injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotationType), instance, injection);
  }

  /**
   * Primitive variant: internalApply matches against int.class, and isAssignableFrom is true for a
   * primitive only against itself. So only fields declared int and setters taking int are used;
   * injecting 5 leaves a field declared long or Integer untouched. A primitive cannot be null, so
   * only instance is checked, and a null annotation is rejected in internalApply.
   */
  public static void apply(Footnote annotation, Object instance, int injection) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    // int.class is passed directly because a primitive value has no getClass.
    internalApply(annotation, instance.getClass(), int.class,
        exceptions, fields, setters);

    for (Field field : fields) {
      try {
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        // setInt writes without boxing; the filter guarantees the field is declared int.
        field.setInt(instance, injection);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    for (Method setter : setters) {
      try {
        if (!setter.isAccessible()) {
          setter.setAccessible(true);
        }
        // The int is boxed to Integer for invoke, and reflection unboxes it for the setter's int
        // parameter.
        setter.invoke(instance, injection);
      } catch (InvocationTargetException e) {
        exceptions.add(e);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    rethrowExceptions(exceptions);
  }

  /**
   * Wraps the annotation and calls the Footnote form; the argument type keeps overload resolution
   * on int.
   */
  public static void apply(Annotation annotation, Object instance, int injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotation), instance, injection);
  }

  /**
   * Type-based form of the int overload; a null annotationType is rejected before any Footnote is
   * built.
   */
  public static void apply(Class<? extends Annotation> annotationType,
      Object instance, int injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotationType), instance, injection);
  }

  /**
   * Same steps as the int overload with short.class: a field declared int is not written with a
   * short value, because primitive matching is exact and no widening is applied.
   */
  public static void apply(Footnote annotation, Object instance, short injection) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instance.getClass(), short.class,
        exceptions, fields, setters);

    for (Field field : fields) {
      try {
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        // setShort targets a short field; the filter lets no other field type reach here.
        field.setShort(instance, injection);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    for (Method setter : setters) {
      try {
        if (!setter.isAccessible()) {
          setter.setAccessible(true);
        }
        // Boxed to Short for the call and unboxed again for the setter's short parameter.
        setter.invoke(instance, injection);
      } catch (InvocationTargetException e) {
        exceptions.add(e);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    rethrowExceptions(exceptions);
  }

  /**
   * A short argument needs a cast, such as (short) 3; a plain literal 3 makes Java pick the int
   * overload instead.
   */
  public static void apply(Annotation annotation, Object instance, short injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotation), instance, injection);
  }

  public static void apply(Class<? extends Annotation> annotationType,
      Object instance, short injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotationType), instance, injection);
  }

  /**
   * Long variant: only members typed long match, so an int field on the same class is skipped even
   * when the value would fit.
   */
  public static void apply(Footnote annotation, Object instance, long injection) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instance.getClass(), long.class,
        exceptions, fields, setters);

    for (Field field : fields) {
      try {
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        // setLong writes the full 64-bit value directly to the long field.
        field.setLong(instance, injection);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    for (Method setter : setters) {
      try {
        if (!setter.isAccessible()) {
          setter.setAccessible(true);
        }
        // The boxed Long is unboxed by reflection to match the setter's long parameter.
        setter.invoke(instance, injection);
      } catch (InvocationTargetException e) {
        exceptions.add(e);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    rethrowExceptions(exceptions);
  }

  /**
   * A plain int literal resolves to the int overload, so 5L rather than 5 is needed to reach this
   * one.
   */
  public static void apply(Annotation annotation, Object instance, long injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotation), instance, injection);
  }

  public static void apply(Class<? extends Annotation> annotationType,
      Object instance, long injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotationType), instance, injection);
  }

  /**
   * Float variant: a double field does not receive the float, because primitive matching is exact.
   */
  public static void apply(Footnote annotation, Object instance, float injection) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instance.getClass(), float.class,
        exceptions, fields, setters);

    for (Field field : fields) {
      try {
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        // setFloat stores the value in a float field without any conversion.
        field.setFloat(instance, injection);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    for (Method setter : setters) {
      try {
        if (!setter.isAccessible()) {
          setter.setAccessible(true);
        }
        setter.invoke(instance, injection);
      } catch (InvocationTargetException e) {
        exceptions.add(e);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    rethrowExceptions(exceptions);
  }

  /**
   * A literal such as 1.5 is a double and selects the double overload; 1.5f is needed to come
   * here.
   */
  public static void apply(Annotation annotation, Object instance, float injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotation), instance, injection);
  }

  public static void apply(Class<? extends Annotation> annotationType,
      Object instance, float injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotationType), instance, injection);
  }

  /**
   * Double variant; members typed float or Double are not matched.
   */
  public static void apply(Footnote annotation, Object instance, double injection) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instance.getClass(), double.class,
        exceptions, fields, setters);

    for (Field field : fields) {
      try {
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        // setDouble writes the value to a field declared double.
        field.setDouble(instance, injection);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    for (Method setter : setters) {
      try {
        if (!setter.isAccessible()) {
          setter.setAccessible(true);
        }
        setter.invoke(instance, injection);
      } catch (InvocationTargetException e) {
        exceptions.add(e);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    rethrowExceptions(exceptions);
  }

  /**
   * Wraps the annotation and reuses the double path; a null instance is rejected before wrapping.
   */
  public static void apply(Annotation annotation, Object instance, double injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotation), instance, injection);
  }

  public static void apply(Class<? extends Annotation> annotationType,
      Object instance, double injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotationType), instance, injection);
  }

  /**
   * Char variant: members typed int are not written, even though a char widens to int in ordinary
   * Java assignments.
   */
  public static void apply(Footnote annotation, Object instance, char injection) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instance.getClass(), char.class,
        exceptions, fields, setters);

    for (Field field : fields) {
      try {
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        // setChar writes the UTF-16 code unit to a char field.
        field.setChar(instance, injection);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    for (Method setter : setters) {
      try {
        if (!setter.isAccessible()) {
          setter.setAccessible(true);
        }
        // Boxed to Character for the call and unboxed for the setter's char parameter.
        setter.invoke(instance, injection);
      } catch (InvocationTargetException e) {
        exceptions.add(e);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    rethrowExceptions(exceptions);
  }

  /**
   * A char literal such as 'x' selects this overload directly, with no cast.
   */
  public static void apply(Annotation annotation, Object instance, char injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotation), instance, injection);
  }

  public static void apply(Class<? extends Annotation> annotationType,
      Object instance, char injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotationType), instance, injection);
  }

  /**
   * Byte variant; only members declared byte are matched.
   */
  public static void apply(Footnote annotation, Object instance, byte injection) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instance.getClass(), byte.class,
        exceptions, fields, setters);

    for (Field field : fields) {
      try {
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        // setByte writes the value to a field declared byte.
        field.setByte(instance, injection);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    for (Method setter : setters) {
      try {
        if (!setter.isAccessible()) {
          setter.setAccessible(true);
        }
        setter.invoke(instance, injection);
      } catch (InvocationTargetException e) {
        exceptions.add(e);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    rethrowExceptions(exceptions);
  }

  /**
   * As with short, a (byte) cast on the argument is needed to reach this overload instead of the
   * int one.
   */
  public static void apply(Annotation annotation, Object instance, byte injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotation), instance, injection);
  }

  public static void apply(Class<? extends Annotation> annotationType,
      Object instance, byte injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotationType), instance, injection);
  }

  /**
   * Boolean variant. Here filterGetters also accepts is-prefixed getters, so an annotated isX()
   * leads to setX(boolean).
   */
  public static void apply(Footnote annotation, Object instance, boolean injection) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instance.getClass(), boolean.class,
        exceptions, fields, setters);

    for (Field field : fields) {
      try {
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }
        // setBoolean writes the flag to a boolean field; a field declared Boolean is not matched.
        field.setBoolean(instance, injection);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    for (Method setter : setters) {
      try {
        if (!setter.isAccessible()) {
          setter.setAccessible(true);
        }
        setter.invoke(instance, injection);
      } catch (InvocationTargetException e) {
        exceptions.add(e);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    rethrowExceptions(exceptions);
  }

  /**
   * Wraps the annotation and reuses the boolean path.
   */
  public static void apply(Annotation annotation, Object instance, boolean injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotation), instance, injection);
  }

  public static void apply(Class<? extends Annotation> annotationType,
      Object instance, boolean injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instance == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    apply(new Footnote(annotationType), instance, injection);
  }

  /**
   * Filters a list of fields for a field of the specified type.
   * @param list A list of fields to filter.
   * @param type The field type to filter for.  Must be not null.
   * @return A list of fields that are assignable to the specified type.
   */
  protected static List<Field> filter(List<Field> list, Class type) {
    // Assertions run only when enabled, and without them a null list or type fails a few lines
    // later with a NullPointerException.
    assert (list != null);
    assert (type != null);

    List<Field> filteredList = new ArrayList<Field>();
    for (Field field : list) {
      // The test runs from the field type to the value type: a Number field passes for
      // Integer.class, but an Integer field fails for Number.class.
      if (field.getType().isAssignableFrom(type)) {
        filteredList.add(field);
      }
    }

    return filteredList;
  }

  /**
   * Filters a list of methods for methods that return a value that is assignable to the
   * given type, and methods that have parameters that match the given list of types.
   * @param list The list of methods to filter.
   * @param returnType The return type to filter on.
   * @param paramTypes The list of parameters to filter on.
   * @return The subset of methods that match the given criteria.
   */
  protected static List<Method> filter(List<Method> list, Class returnType, Class[] paramTypes) {
    // With returnType void.class, methods declared void pass. With paramTypes {String.class}, a
    // one-parameter method taking String, CharSequence or Object is kept.
    assert (list != null);
    assert (returnType != null);
    assert (paramTypes != null);

    List<Method> filtered = new ArrayList<Method>();
    for (Method method : list) {
      if (method.getReturnType().isAssignableFrom(returnType)
          && matchParameters(method, paramTypes)) {
        filtered.add(method);
      }
    }
    return filtered;
  }

  /**
   * Filters a list of methods for methods that match the form of a getter (get or is) and the
   * return type.
   * @param list A list of methods to filter.
   * @param type The type to filter on.
   * @return A list of methods that are getters and that return the correct type.
   */
  protected static List<Method> filterGetters(List<Method> list, Class type) {
    assert (list != null);
    assert (type != null);

    List<Method> filtered = new ArrayList<Method>();

    for (Method method : list) {
      // The return type must be equal, not merely assignable, and only zero-parameter methods
      // count, so indexed getters never pass here.
      if (method.getReturnType().equals(type) && method.getParameterTypes().length == 0) {
        // The is prefix counts only for primitive boolean, so isReady() returning Boolean is not a
        // getter. The prefix test alone decides, so a method named just get also qualifies.
        if (method.getName().startsWith("get")
            || (type.equals(boolean.class) && method.getName().startsWith("is"))) {
          filtered.add(method);
        }
      }
    }

    return filtered;
  }

  /**
   * Filters a list of methods for methods that match the setter form (set) and that accept the
   * given type.
   * @param list A list of methods to filter.
   * @param type The single parameter type of the setters.
   * @return A list of methods that match the setter form and have the given type as their parameter.
   */
  protected static List<Method> filterSetters(List<Method> list, Class type) {
    assert (list != null);
    assert (type != null);

    // The one-element array makes matchParameters require exactly one parameter that accepts type.
    Class[] paramTypes = new Class[] {type};
    List<Method> filtered = new ArrayList<Method>();

    for (Method method : list) {
      // The return type must be exactly void, so setters that return their object are not kept.
      if (method.getReturnType().equals(void.class) && matchParameters(method, paramTypes)) {
        if (method.getName().startsWith("set")) {
          filtered.add(method);
        }
      }
    }

    return filtered;
  }

  /**
   * Collects every field of clazz and of each superclass up to Object whose annotations satisfy
   * annotation.matches, with subclass fields first. No type or modifier test is made here; callers
   * narrow the list.
   */
  protected static List<Field> findFields(Class clazz, Footnote annotation) {
    assert (clazz != null);
    assert (annotation != null);

    List<Field> result = new ArrayList<Field>();

    // We should climb up the class hierarchy
    Class superclazz = clazz;
    // getDeclaredFields covers private fields but not inherited ones, hence the walk via
    // getSuperclass until it yields null after Object.
    while (superclazz != null) {
      Field[] fields = superclazz.getDeclaredFields();
      for (Field field : fields) {
        // getAnnotations sees only annotations retained at run time; the contains check adds a
        // field with two matching annotations only once.
        for (Annotation anno : field.getAnnotations()) {
          if (annotation.matches(anno) && !result.contains(field)) {
            result.add(field);
          }
        }
      }

      superclazz = superclazz.getSuperclass();
    }

    return result;
  }

  /**
   * Collects matching methods the same way as findFields. Where an annotated method is overridden
   * by an annotated method already kept from a subclass, only the override is kept, since calling
   * the overridden one would run the override again.
   */
  protected static List<Method> findMethods(Class clazz, Footnote annotation) {
    assert (clazz != null);
    assert (annotation != null);

    List<Method> result = new ArrayList<Method>();

    // We should climb up the clazz hierarchy
    Class superclazz = clazz;
    while (superclazz != null) {
      // getDeclaredMethods includes private and static methods of this class but not inherited
      // ones; the platform fixes no order for them, so the order among methods of one class is not
      // fixed either.
      Method[] methods = superclazz.getDeclaredMethods();
      for (Method method : methods) {
        int modifiers = method.getModifiers();
        // The override test runs before the annotation test, so a superclass method overridden by
        // a kept subclass method is dropped whatever annotations it carries.
        boolean overridden = false;
        // Only methods already kept, and so already annotated, can mark an override. If the
        // subclass override is not annotated, the superclass method is kept and invoking it runs
        // the override through dynamic dispatch.
        for (Method kept : result) {
          // Private and static methods are not overridden, nor package ones from another package.
          overridden |= kept.getDeclaringClass() != superclazz
              && kept.getName().equals(method.getName())
              && Arrays.equals(kept.getParameterTypes(), method.getParameterTypes())
              && !Modifier.isPrivate(modifiers) && !Modifier.isStatic(modifiers)
              && (Modifier.isPublic(modifiers) || Modifier.isProtected(modifiers)
                || kept.getDeclaringClass().getPackageName().equals(superclazz.getPackageName()));
        }
        for (Annotation anno : method.getAnnotations()) {
          // The contains check stops a method with two matching annotations from being added
          // twice.
          if (annotation.matches(anno) && !result.contains(method) && !overridden) {
            result.add(method);
          }
        }
      }

      superclazz = superclazz.getSuperclass();
    }

    return result;
  }

  /**
   * Derives the setter name from the getter, looks it up with exact parameter types from clazz up
   * to Object, and returns null when none is found. getCount() returning int gives setCount(int),
   * isOpen() returning boolean gives setOpen(boolean), and an indexed getItem(int) returning
   * String gives setItem(int, String).
   */
  protected static Method findSetter(Class clazz, Method getter) {
    assert (clazz != null);
    assert (getter != null);
    assert (!getter.getReturnType().equals(void.class));
    assert (getter.getName().startsWith("get")
        || (getter.getReturnType().equals(boolean.class) && getter.getName().startsWith("is")));
    assert (getter.getParameterTypes().length == 0
        || (getter.getParameterTypes().length == 1
          && getter.getParameterTypes()[0].equals(int.class)));

    Class type = getter.getReturnType();

    String setter;
    // Convert to set form
    if (type.equals(boolean.class) && getter.getName().startsWith("is")) {
      // replaceFirst takes a regex, but is and get hold no special characters. The name starts
      // with the prefix, so the first match is that prefix: isOpen becomes setOpen.
      setter = getter.getName().replaceFirst("is", "set");
    } else {
      setter = getter.getName().replaceFirst("get", "set");
    }

    // Calculate the parameter type array
    Class[] parameterTypes = new Class[getter.getParameterTypes().length + 1];
    // Two slots mean the getter took an index, which goes first with the value second. Calls from
    // internalApply pass only zero-parameter getters, so they use one slot.
    if (parameterTypes.length == 2) {
      parameterTypes[0] = int.class;
      parameterTypes[1] = type;
    } else {
      parameterTypes[0] = type;
    }

    Method result = null;
    Class superclazz = clazz;

    // Climb up the clazz hierarchy
    while (superclazz != null) {
      try {
        // getDeclaredMethod needs an exact parameter match, so a setter taking Object is not found
        // for a getter returning String; private setters declared in superclasses are found.
        result = superclazz.getDeclaredMethod(setter, parameterTypes);
        if (result != null) {
          return result;
        }
      } catch (NoSuchMethodException e) {
        // A miss in one class is expected and only moves the search to the superclass.
        result = null;
      }

      result = null;
      superclazz = superclazz.getSuperclass();
    }

    // Reached only after the walk passes Object, so the value returned here is null.
    return result;
  }

  /**
   * Invokes all methods that have the given annotation and accept the given parameter types.
   * @param annotation The annotation used to specify the methods to invoke.
   * @param instance The object instance to invoke on.  Must be a non-null instance.
   * @param params The parameters to pass to the method.  Parameters must match given types.
   */
  public static void invoke(Footnote annotation, Object instance, Object... params) {
    if (annotation == null) {
      throw new NullPointerException("annotation cannot be null");
    } else if (instance == null) {
      throw new NullPointerException("Cannot invoke on null");
    }

    // Parameter types come from runtime classes, so a method taking int cannot match a boxed
    // Integer argument, while one taking Number or Object can. With no params the array is empty
    // and only annotated no-argument void methods are called.
    Class[] paramTypes = new Class[params.length];
    for (int index = 0; index < params.length; index++) {
      // A null argument has no class to match on, so it is rejected before any method runs.
      if (params[index] == null) {
        throw new NullPointerException("Cannot invoke with a null parameter");
      }
      paramTypes[index] = params[index].getClass();
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    // Each matching method is invoked once, with subclass declarations before superclass ones, all
    // on the same argument array.
    List<Method> methods = filter(findMethods(instance.getClass(), annotation), void.class,
        paramTypes);
    for (Method method : methods) {
      try {
        if (!method.isAccessible()) {
          method.setAccessible(true);
        }

        // Instance methods run on instance; for a static annotated method the instance argument is
        // ignored, so those run as well.
        method.invoke(instance, params);
      } catch (InvocationTargetException e) {
        exceptions.add(e);
      } catch (IllegalAccessException e) {
        exceptions.add(e);
      }
    }

    // The collected errors are thrown together, in bracketed comma-separated form, only after
    // every method has been tried.
    if (exceptions.size() > 0) {
      StringBuilder message = new StringBuilder();
      for (Exception e : exceptions) {
        if (message.length() > 0) {
          message.append(", ");
        } else {
          message.append("[");
        }

        message.append(e);
      }

      message.append("]");
      throw new GlossApplicationError(message.toString());
    }
  }

  /**
   * Invokes all methods that have the given annotation and accept the given parameter types.
   * @param annotation The annotation used to specify the methods to invoke.
   * @param instance The object instance to invoke on.  Must be a non-null instance.
   * @param params The parameters to pass to the method.  Parameters must match given types.
   */
  public static void invoke(Annotation annotation, Object instance, Object... params) {
    // Only annotation is checked here; a null instance is rejected by the Footnote overload.
    if (annotation == null) {
      throw new NullPointerException();
    }

    invoke(new Footnote(annotation), instance, params);
  }

  /**
   * Invokes all methods that have the given annotation and accept the given parameter types.
   * @param annotationType The annotation type used to specify the methods to invoke.
   * @param instance The object instance to invoke on.  Must be a non-null instance.
   * @param params The parameters to pass to the method.  Parameters must match given types.
   */
  public static void invoke(Class<? extends Annotation> annotationType,
      Object instance, Object... params) {
    if (annotationType == null) {
      throw new NullPointerException();
    }

    invoke(new Footnote(annotationType), instance, params);
  }

  /**
   * Returns true when the counts are equal and each declared parameter accepts the given type at
   * the same position. For method(CharSequence, Object), {String, Integer} gives true, {String}
   * gives false on the count, and {Object, Integer} gives false because CharSequence does not
   * accept Object.
   */
  protected static boolean matchParameters(Method method, Class<?>[] paramTypes) {
    assert (method != null);
    assert (paramTypes != null);

    boolean retVal;

    Class<?>[] mp = method.getParameterTypes();
    // Unequal counts return early, so the loop below can index both arrays without going out of
    // bounds.
    if (mp.length == paramTypes.length) {
      retVal = true;
    } else {
      return false;
    }
    for (int index = 0; index < paramTypes.length; index++) {
      if (!mp[index].isAssignableFrom(paramTypes[index])) {
        retVal = false;
        break;
      }
    }

    return retVal;
  }

  /**
   * Instance form that each subclass must implement; no static method here calls it.
   */
  public abstract void apply(Object injection);

  /**
   * Abstract counterpart for injecting into a class; each subclass defines what it writes.
   */
  public abstract void applyStatic(Class instanceClass);

  /**
   * Static int variant: only static members typed exactly int are written, and annotated instance
   * members are ignored. A missing setter for an annotated int getter is still reported, even when
   * that setter would have been skipped as non-static.
   */
  public static void applyStatic(Footnote annotation, Class instanceClass, int injection) {
    if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instanceClass, int.class, exceptions, fields, setters);

    for (Field field : fields) {
      if (Modifier.isStatic(field.getModifiers())) {
        try {
          if (!field.isAccessible()) {
            field.setAccessible(true);
          }
          // Passing null as the target works only because the line above confirmed the field is
          // static.
          field.setInt(null, injection);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    for (Method setter : setters) {
      if (Modifier.isStatic(setter.getModifiers())) {
        try {
          if (!setter.isAccessible()) {
            setter.setAccessible(true);
          }
          // A static Method takes null as receiver; the boxed Integer is unboxed for the int
          // parameter.
          setter.invoke(null, injection);
        } catch (InvocationTargetException e) {
          exceptions.add(e);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    rethrowExceptions(exceptions);
  }

  /**
   * Wraps the annotation and reuses the static int path.
   */
  public static void applyStatic(Annotation annotation, Class instanceClass, int injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotation), instanceClass, injection);
  }

  public static void applyStatic(Class<? extends Annotation> annotationType, Class instanceClass, int injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotationType), instanceClass, injection);
  }

  /**
   * Static short variant; a static int field with the same annotation is not written.
   */
  public static void applyStatic(Footnote annotation, Class instanceClass, short injection) {
    if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instanceClass, short.class, exceptions, fields, setters);

    for (Field field : fields) {
      if (Modifier.isStatic(field.getModifiers())) {
        try {
          if (!field.isAccessible()) {
            field.setAccessible(true);
          }
          // setShort on the static field, with a null target.
          field.setShort(null, injection);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    for (Method setter : setters) {
      if (Modifier.isStatic(setter.getModifiers())) {
        try {
          if (!setter.isAccessible()) {
            setter.setAccessible(true);
          }
          setter.invoke(null, injection);
        } catch (InvocationTargetException e) {
          exceptions.add(e);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    rethrowExceptions(exceptions);
  }

  /**
   * A (short) cast on the argument is needed to reach this overload rather than the int one.
   */
  public static void applyStatic(Annotation annotation, Class instanceClass, short injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotation), instanceClass, injection);
  }

  public static void applyStatic(Class<? extends Annotation> annotationType, Class instanceClass, short injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotationType), instanceClass, injection);
  }

  /**
   * Static long variant, following the same steps as the static int one with long.class.
   */
  public static void applyStatic(Footnote annotation, Class instanceClass, long injection) {
    if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instanceClass, long.class, exceptions, fields, setters);

    for (Field field : fields) {
      if (Modifier.isStatic(field.getModifiers())) {
        try {
          if (!field.isAccessible()) {
            field.setAccessible(true);
          }
          // Writes the full 64-bit value to the static long field.
          field.setLong(null, injection);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    for (Method setter : setters) {
      if (Modifier.isStatic(setter.getModifiers())) {
        try {
          if (!setter.isAccessible()) {
            setter.setAccessible(true);
          }
          setter.invoke(null, injection);
        } catch (InvocationTargetException e) {
          exceptions.add(e);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    rethrowExceptions(exceptions);
  }

  /**
   * Passing 5L rather than 5 selects this overload.
   */
  public static void applyStatic(Annotation annotation, Class instanceClass, long injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotation), instanceClass, injection);
  }

  public static void applyStatic(Class<? extends Annotation> annotationType, Class instanceClass, long injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotationType), instanceClass, injection);
  }

  /**
   * Static float variant; only static members declared float match.
   */
  public static void applyStatic(Footnote annotation, Class instanceClass, float injection) {
    if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instanceClass, float.class, exceptions, fields, setters);

    for (Field field : fields) {
      if (Modifier.isStatic(field.getModifiers())) {
        try {
          if (!field.isAccessible()) {
            field.setAccessible(true);
          }
          // setFloat stores the value in the static float field without conversion.
          field.setFloat(null, injection);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    for (Method setter : setters) {
      if (Modifier.isStatic(setter.getModifiers())) {
        try {
          if (!setter.isAccessible()) {
            setter.setAccessible(true);
          }
          setter.invoke(null, injection);
        } catch (InvocationTargetException e) {
          exceptions.add(e);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    rethrowExceptions(exceptions);
  }

  public static void applyStatic(Annotation annotation, Class instanceClass, float injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotation), instanceClass, injection);
  }

  public static void applyStatic(Class<? extends Annotation> annotationType, Class instanceClass, float injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotationType), instanceClass, injection);
  }

  /**
   * Static double variant; a static float field with the same annotation is not written.
   */
  public static void applyStatic(Footnote annotation, Class instanceClass, double injection) {
    if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instanceClass, double.class, exceptions, fields, setters);

    for (Field field : fields) {
      if (Modifier.isStatic(field.getModifiers())) {
        try {
          if (!field.isAccessible()) {
            field.setAccessible(true);
          }
          // setDouble on the static field, with a null target.
          field.setDouble(null, injection);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    for (Method setter : setters) {
      if (Modifier.isStatic(setter.getModifiers())) {
        try {
          if (!setter.isAccessible()) {
            setter.setAccessible(true);
          }
          setter.invoke(null, injection);
        } catch (InvocationTargetException e) {
          exceptions.add(e);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    rethrowExceptions(exceptions);
  }

  public static void applyStatic(Annotation annotation, Class instanceClass, double injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotation), instanceClass, injection);
  }

  public static void applyStatic(Class<? extends Annotation> annotationType, Class instanceClass, double injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotationType), instanceClass, injection);
  }

  /**
   * Static char variant; static int members are not matched by a char value.
   */
  public static void applyStatic(Footnote annotation, Class instanceClass, char injection) {
    if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instanceClass, char.class, exceptions, fields, setters);

    for (Field field : fields) {
      if (Modifier.isStatic(field.getModifiers())) {
        try {
          if (!field.isAccessible()) {
            field.setAccessible(true);
          }
          // Writes the char to the static field.
          field.setChar(null, injection);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    for (Method setter : setters) {
      if (Modifier.isStatic(setter.getModifiers())) {
        try {
          if (!setter.isAccessible()) {
            setter.setAccessible(true);
          }
          setter.invoke(null, injection);
        } catch (InvocationTargetException e) {
          exceptions.add(e);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    rethrowExceptions(exceptions);
  }

  public static void applyStatic(Annotation annotation, Class instanceClass, char injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotation), instanceClass, injection);
  }

  public static void applyStatic(Class<? extends Annotation> annotationType, Class instanceClass, char injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotationType), instanceClass, injection);
  }

  /**
   * Static byte variant; only static members declared byte match.
   */
  public static void applyStatic(Footnote annotation, Class instanceClass, byte injection) {
    if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instanceClass, byte.class, exceptions, fields, setters);

    for (Field field : fields) {
      if (Modifier.isStatic(field.getModifiers())) {
        try {
          if (!field.isAccessible()) {
            field.setAccessible(true);
          }
          // setByte on the static field, with a null target.
          field.setByte(null, injection);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    for (Method setter : setters) {
      if (Modifier.isStatic(setter.getModifiers())) {
        try {
          if (!setter.isAccessible()) {
            setter.setAccessible(true);
          }
          setter.invoke(null, injection);
        } catch (InvocationTargetException e) {
          exceptions.add(e);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    rethrowExceptions(exceptions);
  }

  public static void applyStatic(Annotation annotation, Class instanceClass, byte injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotation), instanceClass, injection);
  }

  public static void applyStatic(Class<? extends Annotation> annotationType, Class instanceClass, byte injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotationType), instanceClass, injection);
  }

  /**
   * Static boolean variant: an annotated static isX() getter leads to its setX(boolean), which is
   * invoked only if it is static too.
   */
  public static void applyStatic(Footnote annotation, Class instanceClass, boolean injection) {
    if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    List<Exception> exceptions = new ArrayList<Exception>();
    List<Field> fields = new ArrayList<Field>();
    List<Method> setters = new ArrayList<Method>();

    internalApply(annotation, instanceClass, boolean.class, exceptions, fields, setters);

    for (Field field : fields) {
      if (Modifier.isStatic(field.getModifiers())) {
        try {
          if (!field.isAccessible()) {
            field.setAccessible(true);
          }
          field.setBoolean(null, injection);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    for (Method setter : setters) {
      if (Modifier.isStatic(setter.getModifiers())) {
        try {
          if (!setter.isAccessible()) {
            setter.setAccessible(true);
          }
          // Boxed to Boolean for invoke and unboxed for the static setter's boolean parameter.
          setter.invoke(null, injection);
        } catch (InvocationTargetException e) {
          exceptions.add(e);
        } catch (IllegalAccessException e) {
          exceptions.add(e);
        }
      }
    }

    rethrowExceptions(exceptions);
  }

  public static void applyStatic(Annotation annotation, Class instanceClass, boolean injection) {
    if (annotation == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotation), instanceClass, injection);
  }

  /**
   * Wraps the annotation type and reuses the static boolean path.
   */
  public static void applyStatic(Class<? extends Annotation> annotationType, Class instanceClass, boolean injection) {
    if (annotationType == null) {
      throw new NullPointerException();
    } else if (instanceClass == null) {
      throw new NullPointerException("Cannot inject into null");
    }

    applyStatic(new Footnote(annotationType), instanceClass, injection);
  }
}
