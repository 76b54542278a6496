package app.ebooklink;

import app.download3.BookDownloader;
import app.model.BusRoute;
import app.model.StudentInfo;

/**
 * Addresses of the e-book service for one book.
 */
public final class EbookLinks {
    /** The book's download information (its part files): {service}/books/download/{book id}. */
    public static String bookUrl(BusRoute account, StudentInfo student, int bookId) {
        return BookDownloader.getApiBaseUrl(account.destination) + "/books/download/" + bookId;
    }
}
