/*
 * SUSTITUTO (stand-in) de la biblioteca de reportes RIDE, que ningun repositorio sirve: guarda
 * los parametros que el servicio le pasa. Ver README, seccion "Sustitutos".
 */
package ec.com.awa.GeneradorRideSRI;

public class ParametrosReporte {

    private String directorioBase;

    private String logo;

    public String getDirectorioBase() {
        return directorioBase;
    }

    public void setDirectorioBase(String directorioBase) {
        this.directorioBase = directorioBase;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
