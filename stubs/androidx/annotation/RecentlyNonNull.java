// Stand-in for the nullness annotation that the Android SDK's android.jar holds (no served Maven
// artifact has it; the Robolectric runtime jar does not either). It marks and does nothing.
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNonNull {
}
