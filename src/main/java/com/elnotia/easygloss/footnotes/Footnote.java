package com.elnotia.easygloss.footnotes;

import java.lang.annotation.Annotation;

/**
 * Decides which annotations mark a target. A Footnote made from an annotation type matches any
 * annotation of that type; one made from an annotation value matches only an equal annotation,
 * that is one of the same type with the same member values.
 */
public class Footnote {

  private final Annotation annotation;

  private final Class<? extends Annotation> annotationType;

  /**
   * Matches only annotations equal to the given one. Callers check for null first.
   */
  public Footnote(Annotation annotation) {
    this.annotation = annotation;
    // Exactly one field is set; matches chooses the rule by which one.
    this.annotationType = null;
  }

  /**
   * Matches every annotation of the given type. Callers check for null first.
   */
  public Footnote(Class<? extends Annotation> annotationType) {
    this.annotation = null;
    this.annotationType = annotationType;
  }

  /**
   * Tells whether the given annotation, found on a field or method, selects that member.
   */
  public boolean matches(Annotation candidate) {
    if (annotation != null) {
      return annotation.equals(candidate);
    }
    // annotationType() is used because the candidate's runtime class is a proxy, not the
    // annotation interface. A null candidate throws here but yields false in value mode.
    return annotationType.equals(candidate.annotationType());
  }
}
