/*
 * Returns suggestion strings for a given text and accepts a Callback3 through attach.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.List;

public interface SuggestionSource {
   @NonNull
   List<String> suggest(@NonNull String text);

   void attach(Callback3 callback);

}
