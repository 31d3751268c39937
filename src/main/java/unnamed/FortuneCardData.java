/*
 * Six parallel arrays describe the home grid: entry i of keys, titles, subtitles, images, colors
 * and textColors all belong to the same card, 39 in all. Ad slots sit at indices 7, 14, 21, 28 and
 * 35, each with an empty title and subtitle and image 0. Adding, removing or moving a card means
 * editing every array at the same index, or later cards pick up another card's text or icon.
 */
package unnamed;

import com.pritera.deryaabla.R;

/**
 * The cards of the home grid, one column per card. Card 0 is the seasonal new-year card, shown only
 * while that campaign runs. Every seventh position of the grid is a full-width ad row, so the
 * "reklam" entries keep those places (positions 6, 13, 20, 27 and 34 when the seasonal card is hidden).
 */
public class FortuneCardData {
    /**
     * "reklam" repeats, so keys are not unique and cannot serve as map keys for the whole grid.
     */
    public final String[] keys = {"yeniyil", "kahvefali", "ozelkahvefali", "hazirkahvefali", "elitkahvefali", "tarotfali", "ozeltarot",
            "reklam", "askfali", "ozelask", "melekfali", "iskambilfali", "bahtfali", "yildizname",
            "reklam", "ozelyildiz", "ozelruya", "ozelkatina", "ozelelfali", "anlikfal", "konusarakcanlifal",
            "reklam", "canlifal", "canliyayinfal", "cinfali", "renkfali", "ugurlusayi", "burcyorumlari",
            "reklam", "ruyatabirleri", "falsozluk", "makaleler", "oyunlar", "fallabeni", "kftbala",
            "reklam", "kutubulma", "paylasimlar", "magaza"};
    /**
     * Must stay the same length as keys; a shorter array makes reading the last cards throw
     * ArrayIndexOutOfBoundsException.
     */
    public final String[] titles = {"Yeni Yıl", "Kahve Falı", "Özel Kahve Falı", "Hazır Kahve Falı", "Elit Kahve Falı", "Tarot Falı", "Özel Tarot",
            "", "Aşk Falı", "Özel Aşk Falı", "Melek Falı", "İskambil Falı", "Baht Falı", "Yıldızname",
            "", "Özel Yıldızname", "Özel Rüya Yorumu", "Katina Falı", "El Falı", "Anlık Fal", "Sesli Fal",
            "", "Canlı Fal", "Canlı Yayın Falı", "Çin Falı", "Renk Falı", "Uğurlu Sayı", "Burç Yorumları",
            "", "Rüya Tabirleri", "Fal Sözlüğü", "Makaleler", "Oyunlar", "Falla Beni", "KFT Bala",
            "", "Kutu Bulma", "Paylaşımlar", "Mağaza"};
    public final String[] subtitles = {"Yılbaşı hediyeni al", "Fincanını gönder", "Falcını sen seç", "Fincanı biz seçelim",
            "Referans kodunla", "Kartlarını seç", "Falcından tarot", "", "Aşkına bak", "Falcından aşk falı", "Meleğin ne diyor",
            "Kartların ne diyor", "Bahtını öğren", "Yıldızını öğren", "", "Falcından yıldızname", "Rüyanı anlat",
            "Katina kartları", "Avucunu gönder", "Hemen yorum", "Falcınla konuş", "", "Falcınla görüş", "Canlı yayında fal",
            "Doğum yılın ne diyor", "Renklerin dili", "Sayın ne diyor", "Günlük burcun", "", "Rüyanın anlamı", "Fincandaki şekiller",
            "Okumaya başla", "Oyna, kazan", "Şansını dene", "Yarışmaya katıl", "", "Şanslı kutuyu bul", "Sohbete katıl",
            "Kredi al"};
    /**
     * 0 means no drawable, and only the ad slots use it.
     */
    public final int[] images = {R.drawable.kart_yeniyil, R.drawable.kart_kahve, R.drawable.kart_ozelkahve,
            R.drawable.kart_hazirkahve, R.drawable.kart_elitkahve, R.drawable.kart_tarot, R.drawable.kart_ozeltarot, 0,
            R.drawable.kart_ask, R.drawable.kart_ozelask, R.drawable.kart_melek, R.drawable.kart_iskambil, R.drawable.kart_baht,
            R.drawable.kart_yildizname, 0, R.drawable.kart_ozelyildiz, R.drawable.kart_ozelruya, R.drawable.kart_katina,
            R.drawable.kart_el, R.drawable.kart_anlik, R.drawable.kart_sesli, 0, R.drawable.kart_canli,
            R.drawable.kart_canliyayin, R.drawable.kart_cin, R.drawable.kart_renk, R.drawable.kart_ugurlusayi,
            R.drawable.kart_burc, 0, R.drawable.kart_ruya, R.drawable.kart_falsozluk, R.drawable.kart_makale,
            R.drawable.kart_oyunlar, R.drawable.kart_fallabeni, R.drawable.kart_kft, 0, R.drawable.kart_kutubulma,
            R.drawable.kart_paylasim, R.drawable.kart_magaza};
    /**
     * Sized from keys, so they always match its length; Java fills them with 0 until the
     * constructor runs.
     */
    public final int[] colors = new int[keys.length];
    public final int[] textColors = new int[keys.length];

    /**
     * Each instance builds its own arrays; public final fixes only the array references, so
     * callers can still change their contents.
     */
    public FortuneCardData() {
        for (int i = 0; i < keys.length; i++) {
            // Every card gets the same two resource ids; these are ids, not colour values, so they
            // must be resolved through Resources before use.
            colors[i] = R.color.ana_mor_acik;
            textColors[i] = android.R.color.white;
        }
    }
}
