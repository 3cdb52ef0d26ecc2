/*
 * Formats a comment timestamp, given as Unix seconds in text form, as a Spanish "how long ago"
 * phrase relative to now. It uses a shared formatter that is created on first use. It also builds
 * profile image file names from an MD5 digest of a string.
 */
package cl.rtc.mideto.comentarios;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FffCmtUtil {

    /**
     * It is shared by every call to parseDate and is only created when the first non-empty call
     * arrives.
     */
    private static SimpleDateFormat sFormatter;

    public static String parseDate(String dateToParse) {

        // An empty input returns "" at once. The input must not be null, since equalsIgnoreCase is
        // called on it.
        if(dateToParse.equalsIgnoreCase("")) {
            return "";
        }

        if (sFormatter == null){
            sFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        // Both instants are formatted to text and parsed back, which drops milliseconds, so the
        // difference is a whole number of seconds.
        String onlineTime = sFormatter.format(new Date());
        Calendar calendar = Calendar.getInstance();
        // The input must be decimal digits. Otherwise NumberFormatException reaches the caller,
        // because this happens before the try. After the next line the variable holds
        // milliseconds.
        long unixSeconds = Long.valueOf(dateToParse);
        unixSeconds *= 1000L; //Calendar espera milisegundos

        calendar.setTimeInMillis(unixSeconds);
        String commentTime = sFormatter.format(calendar.getTime());

        //Declaramos una fecha
        Date FechaInicial = null;
        Date FechaFinal = null ;
        String textoTiempo = null;

        try {
            FechaInicial = sFormatter.parse(onlineTime);
            FechaFinal   = sFormatter.parse(commentTime);

            //Obtenemos los los milisegundos desde la fecha inicial y final
            long tiempo1= FechaInicial.getTime();
            long tiempo2= FechaFinal.getTime();

            //Math.abs retorna un valor absoluto
            long milis=Math.abs(tiempo1-tiempo2);

            // For example, milis 93,784,000 splits into 1 day, 2 hours, 3 minutes and 4 seconds.
            long mlDias        = (milis/(24*60*60*1000));
            long mlHoras       = (milis%(24*60*60*1000))/(60*60*1000);
            long mlMinutos     = ((milis%(24*60*60*1000))%(60*60*1000))/(60*1000);
            long mlSegundos    = (((milis%(24*60*60*1000))%(60*60*1000))%(60*1000))/(1000);
            long mlMiliSegundos= (((milis%(24*60*60*1000))%(60*60*1000))%(60*1000))%(1000);


            // Under one day, whole hours are shown if there are any, else whole minutes. A gap
            // under a minute matches no branch here, because milis is never negative and mlDias is
            // 0, so textoTiempo stays null and the method returns "ahora".
            if (mlDias == 0L){
                if (mlHoras != 0L) {
                    textoTiempo = mlHoras == 1L ? "Hace " + String.valueOf(mlHoras) + " hora" : "Hace " + String.valueOf(mlHoras) + " horas";
                } else if(mlMinutos  != 0L ){
                    textoTiempo = mlMinutos == 1L ? "Hace " + String.valueOf(mlMinutos) + " minuto" : "Hace " + String.valueOf(mlMinutos) + " minutos";
                } else if(mlSegundos < 0L){
                    textoTiempo =  "Ahora";
                } else if(mlDias > 0L && mlSegundos < 59L){
                    textoTiempo =  mlSegundos == 1L ? "Hace " + String.valueOf(mlMinutos) + "segundo" :  "Hace " + String.valueOf(mlMinutos) + "segundos";
                }
            }else{
                // Days 1 to 29 are shown as days. After that each month is a 29-day step, so 30
                // days gives "Hace 1 més" and 100 days, which falls in 88 to 116, gives "Hace 3
                // meses".
                if (mlDias <= 29L){
                    textoTiempo = mlDias == 1L ? "Hace " + String.valueOf(mlDias) + " día" : "Hace " + String.valueOf(mlDias) + " días";
                }else if(mlDias > 29L && mlDias <= 58L){
                    textoTiempo = "Hace 1 més";
                }else if(mlDias > 58L && mlDias <= 87L){
                    textoTiempo = "Hace 2 meses";
                }else if(mlDias > 87L && mlDias <= 116L){
                    textoTiempo = "Hace 3 meses";
                }else if(mlDias > 116L && mlDias <= 145L){
                    textoTiempo = "Hace 4 meses";
                }else if(mlDias > 145L && mlDias <= 174L){
                    textoTiempo = "Hace 5 meses";
                }else if(mlDias > 174L && mlDias <= 203L){
                    textoTiempo = "Hace 6 meses";
                }else if(mlDias > 203L && mlDias <= 232L){
                    textoTiempo = "Hace 7 meses";
                }else if(mlDias > 232L && mlDias <= 261L){
                    textoTiempo = "Hace 8 meses";
                }else if(mlDias > 261L && mlDias <= 290L){
                    textoTiempo = "Hace 9 meses";
                }else if(mlDias > 290L && mlDias <= 319L){
                    textoTiempo = "Hace 10 meses";
                }else if(mlDias > 319L && mlDias <= 348L){
                    textoTiempo = "Hace 11 meses";
                }else if(mlDias > 348L && mlDias <= 360L){
                    textoTiempo = "Hace 12 meses";
                }else if(mlDias > 360L && mlDias <= 720L){
                    textoTiempo = "Hace 1 año";
                }else if(mlDias > 720L) {
                    // Formato propio para no alterar el formato compartido
                    SimpleDateFormat formatoFecha = new SimpleDateFormat("MM/dd/yyyy");
                    Calendar calendario = Calendar.getInstance();
                    // unixSeconds already holds milliseconds at this point, which is what
                    // setTimeInMillis expects.
                    calendario.setTimeInMillis(unixSeconds);
                    textoTiempo =  formatoFecha.format(calendario.getTime()).toString();
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return textoTiempo != null ? textoTiempo : "ahora";
    }

    /**
     * Hashes the string's bytes in the platform default charset with MD5 and appends ".jpg". The
     * string must not be null.
     */
    public static String profileImageToHash(String str){
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(str.getBytes());
            byte[] bs = m.digest();
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < bs.length; i++) {
                // Adding 0x100 before the conversion forces three hex digits, and dropping the
                // first one keeps a leading zero. For example, byte 0x0A becomes 266, which is
                // "10a", which becomes "0a", so the name is always 32 hex characters.
                s.append(Integer.toString((bs[i] & 0xff) + 0x100, 16).substring(1));
            }
            return s.toString() + ".jpg";  // JPG
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, the name is the input with every "@" removed, and no ".jpg"
            // is added.
            return str.replaceAll("[@]","");
        }
    }

}
