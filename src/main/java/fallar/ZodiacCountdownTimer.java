/*
 * Completes the countdown started by AnalyzeClickListener. onFinish maps the picker's year to an
 * index, stores it in cinFali.burcno, hides the progress bar and shows the matching kuldevletadi
 * entry in white on the d_back background. All state is reached through the listener, which holds
 * the activity and the views. onTick is empty, so only the total duration matters.
 */
package fallar;

import android.os.CountDownTimer;
import android.view.View;

import com.pritera.deryaabla.R;

public class ZodiacCountdownTimer extends CountDownTimer {
    public final AnalyzeClickListener listener;

    public ZodiacCountdownTimer(AnalyzeClickListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The years repeat on a 12-year cycle, one entry each: for example, 1950, 1962, 1974, 1986,
        // 1998 and 2010 all give 11. Years with no case, such as 1960 and 1972, fall to default 10.
        switch (listener.picker.getYear()) {
            case 1950:
            case 1962:
            case 1974:
            case 1986:
            case 1998:
            case 2010:
                listener.cinFali.burcno = 11;
                break;
            // From 1951 to 1959 the index rises one per year, from 1 to 9; 1987 gives 1 and 1995
            // gives 9.
            case 1951:
            case 1963:
            case 1975:
            case 1987:
            case 1999:
            case 2011:
                listener.cinFali.burcno = 1;
                break;
            case 1952:
            case 1964:
            case 1976:
            case 1988:
            case 2000:
            case 2012:
                listener.cinFali.burcno = 2;
                break;
            case 1953:
            case 1965:
            case 1977:
            case 1989:
            case 2001:
                listener.cinFali.burcno = 3;
                break;
            case 1954:
            case 1966:
            case 1978:
            case 1990:
            case 2002:
                listener.cinFali.burcno = 4;
                break;
            case 1955:
            case 1967:
            case 1979:
            case 1991:
            case 2003:
                listener.cinFali.burcno = 5;
                break;
            case 1956:
            case 1968:
            case 1980:
            case 1992:
            case 2004:
                listener.cinFali.burcno = 6;
                break;
            case 1957:
            case 1969:
            case 1981:
            case 1993:
            case 2005:
                listener.cinFali.burcno = 7;
                break;
            case 1958:
            case 1970:
            case 1982:
            case 1994:
            case 2006:
                listener.cinFali.burcno = 8;
                break;
            case 1959:
            case 1971:
            case 1983:
            case 1995:
            case 2007:
                listener.cinFali.burcno = 9;
                break;
            // This group maps to index 0, the first list entry; 1985, for example, gives 0.
            case 1961:
            case 1973:
            case 1985:
            case 1997:
            case 2009:
                listener.cinFali.burcno = 0;
                break;
            default:
                listener.cinFali.burcno = 10;
                break;
        }
        // Hidden only once the index is known, so the bar stays up for the whole countdown.
        listener.progressBar.setVisibility(View.GONE);

        listener.cinFali.helper.applySegoeFont(listener.resultView);
        // Every branch of the switch sets a value from 0 to 11, so this lookup stays within the
        // twelve-entry list.
        listener.resultView.setText(listener.cinFali.kuldevletadi.get(listener.cinFali.burcno).toString());
        listener.resultView.setTextColor(listener.cinFali.getResources().getColor(R.color.white));
        listener.resultView.setBackgroundDrawable(listener.cinFali.getResources().getDrawable(R.drawable.d_back));
    }
}
