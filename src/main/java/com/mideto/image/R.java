package com.mideto.image;

public final class R {
    private R(){}

    public static final class string{
        public static final int app_name = 0x7f0f0028;

        private string(){

        }
    }

    public static final class drawable {
        public static final int decodedecoding = 0x7f08008d;
        public static final int decodequeued = 0x7f08008e;
        public static final int imagedownloadfailed = 0x7f08009e;
        public static final int imagedownloading = 0x7f08009f;
        public static final int imagenotqueued = 0x7f0800a0;
        public static final int imagequeued = 0x7f0800a1;
        public static final int perfil = 0x7f0800bc;

        private drawable(){

        }
    }

    public static final class attr {
        public static final int hideShowSibling = 0x7f0400e5;

        private attr(){

        }

    }

    public static final class styleable {
        public static final int[] ImageDownloaderView = {
                0x7f0400e5
        };
        public static final int ImageDownloaderView_hideShowSibling = 0;

        private styleable(){

        }
    }
}
