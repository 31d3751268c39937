package unnamed;

/**
 * One card of a katina reading. Ozel_Katina_Fali_Sonuclari keeps lists of them beside its results
 * but stores each card's name, picture and text in the KatinaResult itself, so the card holds
 * nothing yet.
 */
public class KatinaCard {
}
