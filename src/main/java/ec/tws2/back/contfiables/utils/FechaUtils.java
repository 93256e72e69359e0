/*
 * Converts XML date-times from SRI replies into local date-times at a fixed UTC-5 offset.
 */
package ec.tws2.back.contfiables.utils;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import javax.xml.datatype.XMLGregorianCalendar;

public class FechaUtils {

    public static LocalDateTime convertToLocalDateTime(XMLGregorianCalendar xmlGregorianCalendar) {
        // Keeps the instant but expresses it at UTC-5 before dropping the zone, so 15:00Z becomes
        // 10:00.
        return xmlGregorianCalendar
                .toGregorianCalendar()
                .toZonedDateTime()
                .withZoneSameInstant(ZoneOffset.ofHours(-5))
                .toLocalDateTime();
    }
}
