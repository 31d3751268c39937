package unnamed;

import com.pritera.deryaabla.R;

/**
 * The cards of the home grid, one column per card. Card 0 is the seasonal new-year card, shown only
 * while that campaign runs. Every seventh position of the grid is a full-width ad row, so the
 * "reklam" entries keep those places (positions 6, 13 and 20 when the seasonal card is hidden).
 */
public class FortuneCardData {
    public final String[] keys = {"yeniyil", "kahvefali", "ozelkahvefali", "tarotfali", "ozeltarot", "askfali", "ozelask",
            "reklam", "melekfali", "iskambilfali", "bahtfali", "yildizname", "ozelyildiz", "ozelruya",
            "reklam", "ozelkatina", "ozelelfali", "anlikfal", "konusarakcanlifal", "canlifal", "canliyayinfal",
            "reklam", "burcyorumlari", "ruyatabirleri", "fallabeni", "kftbala", "paylasimlar", "magaza"};
    public final String[] titles = {"Yeni Yıl", "Kahve Falı", "Özel Kahve Falı", "Tarot Falı", "Özel Tarot", "Aşk Falı", "Özel Aşk Falı",
            "", "Melek Falı", "İskambil Falı", "Baht Falı", "Yıldızname", "Özel Yıldızname", "Özel Rüya Yorumu",
            "", "Katina Falı", "El Falı", "Anlık Fal", "Sesli Fal", "Canlı Fal", "Canlı Yayın Falı",
            "", "Burç Yorumları", "Rüya Tabirleri", "Falla Beni", "KFT Bala", "Paylaşımlar", "Mağaza"};
    public final String[] subtitles = {"Yılbaşı hediyeni al", "Fincanını gönder", "Falcını sen seç", "Kartlarını seç", "Falcından tarot",
            "Aşkına bak", "Falcından aşk falı", "", "Meleğin ne diyor", "Kartların ne diyor", "Bahtını öğren",
            "Yıldızını öğren", "Falcından yıldızname", "Rüyanı anlat", "", "Katina kartları", "Avucunu gönder",
            "Hemen yorum", "Falcınla konuş", "Falcınla görüş", "Canlı yayında fal", "", "Günlük burcun",
            "Rüyanın anlamı", "Şansını dene", "Yarışmaya katıl", "Sohbete katıl", "Kredi al"};
    public final int[] images = {R.drawable.kart_yeniyil, R.drawable.kart_kahve, R.drawable.kart_ozelkahve, R.drawable.kart_tarot,
            R.drawable.kart_ozeltarot, R.drawable.kart_ask, R.drawable.kart_ozelask, 0, R.drawable.kart_melek,
            R.drawable.kart_iskambil, R.drawable.kart_baht, R.drawable.kart_yildizname, R.drawable.kart_ozelyildiz,
            R.drawable.kart_ozelruya, 0, R.drawable.kart_katina, R.drawable.kart_el, R.drawable.kart_anlik,
            R.drawable.kart_sesli, R.drawable.kart_canli, R.drawable.kart_canliyayin, 0, R.drawable.kart_burc,
            R.drawable.kart_ruya, R.drawable.kart_fallabeni, R.drawable.kart_kft, R.drawable.kart_paylasim, R.drawable.kart_magaza};
    public final int[] colors = new int[keys.length];
    public final int[] textColors = new int[keys.length];

    public FortuneCardData() {
        for (int i = 0; i < keys.length; i++) {
            colors[i] = R.color.ana_mor_acik;
            textColors[i] = android.R.color.white;
        }
    }
}
