/*
 * Holds an immutable pair of byte counts, transferred and transferable, with value equality over
 * both fields and a readable toString.
 */
package app.data;

public class Progress {

    public final long transferredBytes;
    public final long transferableBytes;


    public Progress(long transferredBytes, long transferableBytes) {
        this.transferredBytes = transferredBytes;
        this.transferableBytes = transferableBytes;
    }


    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;
        if (o == null || Progress.class != o.getClass())
            return false;
        Progress progress = (Progress) o;
        if (transferredBytes != progress.transferredBytes)
            return false;
        return transferableBytes == progress.transferableBytes;
    }


    @Override
    public int hashCode() {
        long result = transferredBytes;
        // Each long is folded to an int by XOR of its halves before the two are combined;
        // transferredBytes 2 and transferableBytes 10 give 31*2+10=72.
        result = 31 * (int) (result ^ (result >>> 32)) + (int) (transferableBytes ^ (transferableBytes >>> 32));
        return (int) result;
    }


    @Override
    public String toString() {
        // Prints, for example, Progress{transferredBytes=2, transferableBytes=10}.
        return new StringBuilder("Progress{").append("transferredBytes=").append(transferredBytes).append(", transferableBytes=").append(transferableBytes)
                .append('}').toString();
    }


}
