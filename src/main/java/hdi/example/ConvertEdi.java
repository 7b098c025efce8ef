package hdi.example;

import hdi.edi.fileinfo.FileInfo;
import hdi.edi.parser.EdiParser;
import hdi.edi.pdf.ProfessionalSprPdfGenerator;
import hdi.model.RootObjContainer;
import hdi.model.payment.Payment;
import hdi.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Example: parses the EDI file given as the first argument, prints the container's JSON and the
 * 999 acknowledgment, and writes one remittance advice PDF per payment into the folder given as
 * the second argument (default "remittance-pdf").
 */
public class ConvertEdi {

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: ConvertEdi <edi-file> [pdf-folder]");
            // Exit code 2 signals a usage error, and nothing is parsed.
            System.exit(2);
        }
        RootObjContainer container = RootObjContainer.fromParsingResults(
                new EdiParser().parse(new FileInfo(new File(args[0]))), false);
        System.out.println(JsonUtils.toJson(container));
        // Must come before ackEdi(), which prints what this builds.
        container.genAckEdi();
        System.out.println(container.ackEdi());

        if (container.payments() != null) {
            // Created only when there are payments. An existing folder is reused, and files with
            // the same names in it are overwritten.
            Path folder = Files.createDirectories(Path.of(args.length > 1 ? args[1] : "remittance-pdf"));
            int n = 0;
            for (Payment payment : container.payments()) {
                // Files are numbered from 1 in payment order: remittance-1.pdf, remittance-2.pdf,
                // and so on.
                Path pdf = folder.resolve("remittance-" + (++n) + ".pdf");
                // The stream is closed even when generation throws, which can leave a partial
                // file.
                try (OutputStream out = Files.newOutputStream(pdf)) {
                    new ProfessionalSprPdfGenerator().generate(payment, out);
                }
                System.out.println("Wrote " + pdf);
            }
        }
    }
}
