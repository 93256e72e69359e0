/*
 * Applies an enveloped XAdES-BES signature to an XML file. The constructor builds a keying data
 * provider for the keystore, and each processFileOutput call reuses it to sign. processFileOutput
 * loads the input file, marks and references the root by its id, signs the root in place and
 * writes the whole document to the output path. loadDocumentFromFile parses with namespace
 * awareness, which the signature and XML digest processing rely on.
 */
package ec.tws2.back.contfiables.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xades4j.algorithms.EnvelopedSignatureTransform;
import xades4j.production.DataObjectReference;
import xades4j.production.SignedDataObjects;
import xades4j.production.XadesBesSigningProfile;
import xades4j.providers.KeyingDataProvider;
import xades4j.providers.impl.FileSystemKeyStoreKeyingDataProvider;
import xades4j.providers.impl.KeyStoreKeyingDataProvider.SigningCertificateSelector;

/**
 * Firma comprobantes con XAdES-BES (firma envuelta) usando la clave y el certificado de un
 * almacen de claves, por ejemplo PKCS12.
 */
public class FirmaXades {

    private final KeyingDataProvider proveedorClaves;

    /**
     * Both passwords are passed as callbacks. The entry callback ignores the alias and
     * certificate, so every entry is opened with the same private key password.
     */
    public FirmaXades(String tipo, String rutaKeystore, String claveKeystore, String clavePrivada) {
        this.proveedorClaves = FileSystemKeyStoreKeyingDataProvider
                .builder(tipo, rutaKeystore, SigningCertificateSelector.single())
                .storePassword(() -> claveKeystore.toCharArray())
                .entryPassword((alias, certificado) -> clavePrivada.toCharArray())
                .build();
    }

    /**
     * Firma el elemento raiz, que lleva id="comprobante", y escribe el resultado en salida.
     */
    public void processFileOutput(String entrada, String salida) throws Exception {
        Document documento = loadDocumentFromFile(new File(entrada));
        Element raiz = documento.getDocumentElement();
        // Registers id as an ID attribute so that the same-document reference #id can be resolved.
        // A plain parsed attribute is not treated as an ID without this call, and resolution would
        // fail.
        raiz.setIdAttribute("id", true);

        // References the root by its id and uses the enveloped transform, so the Signature element
        // that ends up inside the root is left out of the digest.
        SignedDataObjects datos = new SignedDataObjects(
                new DataObjectReference("#" + raiz.getAttribute("id")).withTransform(new EnvelopedSignatureTransform()));
        // The signer appends the Signature element under the root, changing the DOM in place
        // before it is written out below.
        new XadesBesSigningProfile(proveedorClaves).newSigner().sign(datos, raiz);

        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(documento),
                new StreamResult(new File(salida)));
    }

    public Document loadDocumentFromFile(File archivo) throws Exception {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        return fabrica.newDocumentBuilder().parse(archivo);
    }
}
