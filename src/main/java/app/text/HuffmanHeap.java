/*
 * Min-heap of HuffmanNode ordered by weight. The constructor adds a node for each symbol index
 * whose weight is non-zero and then heapifies bottom-up. extractMin repeatedly removes the
 * lightest node. Building the heap fails with a ProtocolException unless at least two symbols have
 * a weight.
 */
package app.text;

public class HuffmanHeap {
    public HuffmanNode[] items;
    public int size = 0;

    public HuffmanHeap(short[] weights, int capacity) {
        // capacity must be at least the number of non-zero weights, or the fill loop overruns the
        // array.
        this.items = new HuffmanNode[capacity];
        this.size = 0;
        int symbol = 0;
        while (true) {
            if (symbol >= weights.length) {
                break;
            }
            short weight = weights[symbol];
            if (weight != 0) {
                HuffmanNode[] nodes = this.items;
                int index = this.size;
                this.size = index + 1;
                // Example with weights {0,5,3,0,7}: nodes (5,1), (3,2) and (7,4) are added and
                // size becomes 3.
                nodes[index] = new HuffmanNode(weight, symbol);
            }
            symbol++;
        }
        int count = this.size;
        if (count < 2) {
            throw new ProtocolException(132, StringLookup.decodeLabelOne(0, 23, 94));
        }
        // Continuing the example: parent 0 has weight 5 and a left child of weight 3, so they
        // swap, giving (3,2), (5,1), (7,4).
        for (int parent = (count / 2) - 1; parent >= 0; parent--) {
            siftDown(parent);
        }
    }

    public HuffmanNode extractMin() {
        int count = this.size;
        if (count >= 1) {
            HuffmanNode min = this.items[0];
            HuffmanNode[] nodes = this.items;
            int last = count - 1;
            // The last node moves to the root and size shrinks before sifting, so the removed slot
            // is never read again.
            nodes[0] = nodes[last];
            this.size = last;
            siftDown(0);
            return min;
        }
        throw new ProtocolException(null, 199, StringDecoder.unscrambleString("", 23, 31, 5));
    }

    public final void siftDown(int i) {
        // a missing child counts as this very large weight
        int rightWeight = 50000000;
        int left = (i * 2) + 1;
        int right = (i * 2) + 2;
        int leftWeight = left < this.size ? this.items[left].weight : 50000000;
        if (right < this.size) {
            rightWeight = this.items[right].weight;
        }
        int smallest = left;
        // On a tie the parent stays, so equal weights cause no swap.
        if (leftWeight >= this.items[i].weight) {
            smallest = i;
        }
        if (rightWeight < this.items[smallest].weight) {
            smallest = right;
        }
        if (smallest != i) {
            HuffmanNode huffmanNode = this.items[i];
            HuffmanNode[] nodes = this.items;
            nodes[i] = nodes[smallest];
            nodes[smallest] = huffmanNode;
            siftDown(smallest);
        }
    }
}
